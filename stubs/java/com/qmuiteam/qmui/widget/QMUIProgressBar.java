// Stand-in for QMUI 1.x QMUIProgressBar: a circular progress ring with a text from its generator in the middle.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class QMUIProgressBar extends View {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private int mMaxValue;
    private int mValue;
    private QMUIProgressBarTextGenerator mTextGenerator;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public QMUIProgressBar(Context context) {
        this(context, null);
    }

    /** Reads android:max (default 100) and android:progress from the layout. */
    public QMUIProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:max and android:progress, where QMUI uses its own qmui_max_value and
        // qmui_value attributes. The ring colours below are also fixed here, rather than taken
        // from attributes as QMUI does.
        mMaxValue = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
        mValue = attrs == null ? 0 : attrs.getAttributeIntValue(ANDROID_NS, "progress", 0);
    }

    public void setQMUIProgressBarTextGenerator(QMUIProgressBarTextGenerator textGenerator) {
        mTextGenerator = textGenerator;
        invalidate();
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped and the ring is redrawn at once, while QMUI's
        // setProgress(int) animates to the new value.
        mValue = Math.max(0, Math.min(progress, mMaxValue));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float stroke = Math.max(2, size / 14);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = (size - stroke) / 2;
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFE3E6EB);
        canvas.drawOval(mRect, mPaint);
        mPaint.setColor(0xFF3B7CFF);
        canvas.drawArc(mRect, -90, mMaxValue > 0 ? 360f * mValue / mMaxValue : 0, false, mPaint);
        if (mTextGenerator != null) {
            String text = mTextGenerator.generateText(this, mValue, mMaxValue);
            if (text != null) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextSize(size / 5);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            }
        }
    }

    public interface QMUIProgressBarTextGenerator {
        String generateText(QMUIProgressBar progressBar, int value, int maxValue);
    }
}
