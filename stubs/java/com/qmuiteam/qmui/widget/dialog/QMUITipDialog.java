// Stand-in for QMUI 1.x QMUITipDialog: a small dark box in the middle of the screen with an icon (loading, success, fail or info) and a tip word.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class QMUITipDialog extends Dialog {

    public QMUITipDialog(Context context) {
        super(context, R.style.QMUI_TipDialog);
    }

    public static class Builder {
        public static final int ICON_TYPE_LOADING = 1;
        public static final int ICON_TYPE_SUCCESS = 2;
        public static final int ICON_TYPE_FAIL = 3;
        public static final int ICON_TYPE_INFO = 4;

        private final Context mContext;
        private int mIconType;
        private CharSequence mTipWord;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setIconType(int iconType) {
            mIconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            mTipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(mContext);
            LinearLayout box = new LinearLayout(mContext);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER_HORIZONTAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xD9000000);
            background.setCornerRadius(QMUIDisplayHelper.dp2px(mContext, 12));
            box.setBackground(background);
            int padding = QMUIDisplayHelper.dp2px(mContext, 20);
            box.setPadding(padding, padding, padding, padding);
            box.setMinimumWidth(QMUIDisplayHelper.dp2px(mContext, 120));
            if (mIconType != 0) {
                int size = QMUIDisplayHelper.dp2px(mContext, 36);
                box.addView(new IconView(mContext, mIconType), new LinearLayout.LayoutParams(size, size));
            }
            if (mTipWord != null && mTipWord.length() > 0) {
                TextView word = new TextView(mContext);
                word.setText(mTipWord);
                word.setTextColor(Color.WHITE);
                word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                word.setGravity(Gravity.CENTER);
                word.setMaxWidth(QMUIDisplayHelper.dp2px(mContext, 200));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = mIconType != 0 ? QMUIDisplayHelper.dp2px(mContext, 12) : 0;
                box.addView(word, lp);
            }
            dialog.setContentView(box);
            return dialog;
        }
    }

    /** The icon, drawn in white: a ring gap (loading), a tick, a cross or an "!" in a circle. */
    private static class IconView extends View {
        private final int mType;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IconView(Context context, int type) {
            super(context);
            mType = type;
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float s = Math.min(getWidth(), getHeight());
            float w = s / 12;
            mPaint.setStrokeWidth(w);
            switch (mType) {
                case Builder.ICON_TYPE_LOADING:
                    // A still three-quarter arc, where QMUI shows a spinning loading view for this
                    // icon type.
                    canvas.drawArc(w, w, s - w, s - w, -90, 270, false, mPaint);
                    break;
                case Builder.ICON_TYPE_SUCCESS:
                    canvas.drawLine(s * 0.15f, s * 0.5f, s * 0.4f, s * 0.75f, mPaint);
                    canvas.drawLine(s * 0.4f, s * 0.75f, s * 0.85f, s * 0.25f, mPaint);
                    break;
                case Builder.ICON_TYPE_FAIL:
                    canvas.drawLine(s * 0.2f, s * 0.2f, s * 0.8f, s * 0.8f, mPaint);
                    canvas.drawLine(s * 0.8f, s * 0.2f, s * 0.2f, s * 0.8f, mPaint);
                    break;
                case Builder.ICON_TYPE_INFO:
                    canvas.drawCircle(s / 2, s / 2, s / 2 - w, mPaint);
                    canvas.drawLine(s / 2, s * 0.27f, s / 2, s * 0.58f, mPaint);
                    canvas.drawPoint(s / 2, s * 0.72f, mPaint);
                    break;
            }
        }
    }
}
