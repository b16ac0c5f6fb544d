// Stand-in for QMUI 1.x QMUIRoundButton: a Button on a solid, fully rounded background (the layout's android:background colour, else blue).
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class QMUIRoundButton extends Button {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final GradientDrawable mBackground = new GradientDrawable();

    public QMUIRoundButton(Context context) {
        this(context, null);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:background, where QMUI uses its own qmui_backgroundColor attribute for the
        // fill.
        boolean hasBackground = attrs != null && attrs.getAttributeValue(ANDROID_NS, "background") != null;
        Drawable background = getBackground();
        if (!hasBackground || background instanceof ColorDrawable) {
            mBackground.setColor(hasBackground ? ((ColorDrawable) background).getColor() : 0xFF3B7CFF);
            setBackground(mBackground);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        setStateListAnimator(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBackground.setCornerRadius(h / 2f);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.7f : 1f);
    }
}
