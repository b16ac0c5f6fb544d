// Stand-in for parkingwang vehicle-keyboard InputView: a row of cells showing the plate being typed (7, or 8 for new energy).
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputView extends LinearLayout {
    private String mNumber = "";

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setCellCount(7);
    }

    public String getNumber() {
        return mNumber;
    }

    /** Used by the keyboard: the number typed so far, cut to the cell count. */
    public void setNumber(String number) {
        mNumber = number.length() > getChildCount() ? number.substring(0, getChildCount()) : number;
        for (int i = 0; i < getChildCount(); i++) {
            TextView cell = (TextView) getChildAt(i);
            cell.setText(i < mNumber.length() ? String.valueOf(mNumber.charAt(i)) : "");
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFFFFFFFF);
            bg.setCornerRadius(dp(3));
            bg.setStroke(dp(1), i == mNumber.length() ? 0xFF2F80ED : 0xFFCCCCCC);
            cell.setBackground(bg);
        }
    }

    /** Used by the keyboard: 7 cells for an ordinary plate, 8 for a new-energy one. */
    public void setCellCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cell.setTextColor(0xFF333333);
            LayoutParams lp = new LayoutParams(0, dp(44), 1);
            lp.setMargins(dp(2), 0, dp(2), 0);
            addView(cell, lp);
        }
        setNumber(mNumber);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }
}
