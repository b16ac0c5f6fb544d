// Stand-in for parkingwang vehicle-keyboard PopupKeyboard: a plate keyboard popped at the bottom of the activity when the InputView is clicked.
package com.parkingwang.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parkingwang.keyboard.view.InputView;

/**
 * Attaching makes a click on the InputView call show, which rebuilds the keys and adds the
 * keyboard once at the bottom of the activity's content view. The controller rebuilds the keys
 * after each change. While the number is empty it offers province characters in rows of eight, and
 * after that letters and digits in rows of ten, with delete last and the final row padded by
 * invisible keys.
 */
public class PopupKeyboard {
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String LETTERS_DIGITS = "1234567890QWERTYUPASDFGHJKLZXCVBNM";
    private static final String DELETE = "删除";

    private final Context mContext;
    private final LinearLayout mKeyboardView;
    private KeyboardInputController mController;
    private InputView mInputView;

    public PopupKeyboard(Context context) {
        mContext = context;
        mKeyboardView = new LinearLayout(context);
        mKeyboardView.setOrientation(LinearLayout.VERTICAL);
        mKeyboardView.setBackgroundColor(0xFFD2D5DB);
        int pad = dp(3);
        mKeyboardView.setPadding(pad, pad, pad, pad);
        mKeyboardView.setClickable(true);
    }

    public void attach(InputView inputView, final Activity activity) {
        mInputView = inputView;
        mController = new KeyboardInputController(inputView, this::buildKeys);
        inputView.setOnClickListener(v -> show(activity));
    }

    public KeyboardInputController getController() {
        return mController;
    }

    public void show(Activity activity) {
        buildKeys();
        if (mKeyboardView.getParent() == null) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            content.addView(mKeyboardView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void dismiss(Activity activity) {
        ViewGroup parent = (ViewGroup) mKeyboardView.getParent();
        if (parent != null) {
            parent.removeView(mKeyboardView);
        }
    }

    /** Province characters for the first character, then letters and digits; delete last. */
    private void buildKeys() {
        mKeyboardView.removeAllViews();
        boolean first = mInputView.getNumber().isEmpty();
        String keys = first ? PROVINCES : LETTERS_DIGITS;
        int columns = first ? 8 : 10;
        int count = keys.length() + 1;
        LinearLayout row = null;
        for (int i = 0; i < (count + columns - 1) / columns * columns; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(mContext);
                mKeyboardView.addView(row);
            }
            TextView key = new TextView(mContext);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(16);
            key.setTextColor(0xFF333333);
            if (i < count) {
                final String text = i < keys.length() ? String.valueOf(keys.charAt(i)) : DELETE;
                key.setText(text);
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(0xFFFFFFFF);
                bg.setCornerRadius(dp(4));
                key.setBackground(bg);
                key.setOnClickListener(v -> mController.onKey(DELETE.equals(text) ? null : text));
            } else {
                key.setVisibility(View.INVISIBLE);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(40), 1);
            lp.setMargins(dp(2), dp(3), dp(2), dp(3));
            row.addView(key, lp);
        }
    }

    private int dp(int v) {
        return (int) (v * mContext.getResources().getDisplayMetrics().density);
    }
}
