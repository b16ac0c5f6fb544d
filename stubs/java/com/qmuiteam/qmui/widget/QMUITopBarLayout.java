// Stand-in for QMUI 1.x QMUITopBarLayout: a title bar with a back button on the left, a centred title and buttons or views on the right.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

import java.util.ArrayList;
import java.util.List;

public class QMUITopBarLayout extends RelativeLayout {
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private final int mBarHeight;
    private TextView mTitleView;
    private int mLastRightId = 0;
    private final List<View> mRightViews = new ArrayList<>();

    public QMUITopBarLayout(Context context) {
        this(context, null);
    }

    /** Height: the theme's qmui_topbar_height, else 56dp; blue unless the layout sets a background. */
    public QMUITopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = QMUIResHelper.getAttrDimen(context, R.attr.qmui_topbar_height);
        mBarHeight = height > 0 ? height : QMUIDisplayHelper.dp2px(context, 56);
        // The background is a fixed blue here, where QMUI styles the bar from its theme
        // attributes.
        if (getBackground() == null) {
            setBackgroundColor(0xFF3B7CFF);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mBarHeight + getPaddingTop(), MeasureSpec.EXACTLY));
    }

    public QMUIAlphaImageButton addLeftBackImageButton() {
        QMUIAlphaImageButton button = new QMUIAlphaImageButton(getContext());
        button.setBackground(null);
        // Draws its own chevron here, where QMUI uses the back-arrow drawable resource from its
        // theme.
        button.setImageDrawable(new BackArrowDrawable(QMUIDisplayHelper.dp2px(getContext(), 24)));
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setContentDescription("返回");
        LayoutParams lp = new LayoutParams(mBarHeight, mBarHeight);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(button, lp);
        return button;
    }

    public TextView setTitle(String title) {
        if (mTitleView == null) {
            mTitleView = new TextView(getContext());
            // Title colour and size are fixed here rather than read from the theme as in QMUI.
            mTitleView.setTextColor(TEXT_COLOR);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mTitleView.setMaxLines(1);
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setMaxWidth(getResources().getDisplayMetrics().widthPixels - 2 * mBarHeight);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(mTitleView, lp);
        }
        mTitleView.setText(title);
        return mTitleView;
    }

    public QMUIAlphaImageButton addRightImageButton(int drawableResId, int viewId) {
        QMUIAlphaImageButton button = new QMUIAlphaImageButton(getContext());
        button.setBackground(null);
        button.setImageResource(drawableResId);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int padding = QMUIDisplayHelper.dp2px(getContext(), 14);
        button.setPadding(padding, padding, padding, padding);
        LayoutParams lp = new LayoutParams(mBarHeight, mBarHeight);
        lp.addRule(CENTER_VERTICAL);
        addRightView(button, viewId, lp);
        return button;
    }

    public Button addRightTextButton(String text, int viewId) {
        Button button = new Button(getContext());
        button.setBackground(null);
        button.setStateListAnimator(null);
        button.setAllCaps(false);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setTextColor(TEXT_COLOR);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = QMUIDisplayHelper.dp2px(getContext(), 12);
        button.setPadding(padding, 0, padding, 0);
        button.setText(text);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, mBarHeight);
        lp.addRule(CENTER_VERTICAL);
        addRightView(button, viewId, lp);
        return button;
    }

    /** Right views line up from the right edge leftwards, in the order added. */
    public void addRightView(View view, int viewId, LayoutParams layoutParams) {
        view.setId(viewId);
        if (mLastRightId == 0) {
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(LEFT_OF, mLastRightId);
        }
        layoutParams.alignWithParent = true;
        mLastRightId = viewId;
        mRightViews.add(view);
        addView(view, layoutParams);
    }

    public void removeAllRightViews() {
        for (View view : mRightViews) {
            removeView(view);
        }
        mRightViews.clear();
        mLastRightId = 0;
    }

    /** A "<" chevron in the bar's text colour. */
    private static class BackArrowDrawable extends Drawable {
        private final int mSize;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        BackArrowDrawable(int size) {
            mSize = size;
            mPaint.setColor(TEXT_COLOR);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(Math.max(2, size / 12f));
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            float l = getBounds().left, t = getBounds().top, s = mSize;
            mPath.reset();
            mPath.moveTo(l + s * 0.65f, t + s * 0.15f);
            mPath.lineTo(l + s * 0.3f, t + s * 0.5f);
            mPath.lineTo(l + s * 0.65f, t + s * 0.85f);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
