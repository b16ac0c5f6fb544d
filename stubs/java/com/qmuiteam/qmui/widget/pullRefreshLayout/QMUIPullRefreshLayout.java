// Stand-in for QMUI 1.x QMUIPullRefreshLayout: holds one content view; pulling it down from its top past a threshold starts a refresh until finishRefresh().
package com.qmuiteam.qmui.widget.pullRefreshLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class QMUIPullRefreshLayout extends ViewGroup {
    private final RefreshView mRefreshView;
    private View mTargetView;
    private OnPullListener mListener;
    private final int mTouchSlop;
    private final int mRefreshOffset;
    private final int mRefreshViewSize;
    private float mDownY;
    private boolean mDragging;
    private boolean mRefreshing;
    private int mOffset;

    public QMUIPullRefreshLayout(Context context) {
        this(context, null);
    }

    public QMUIPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshOffset = QMUIDisplayHelper.dp2px(context, 64);
        mRefreshViewSize = QMUIDisplayHelper.dp2px(context, 32);
        mRefreshView = new RefreshView(context);
        mRefreshView.setVisibility(GONE);
        addView(mRefreshView);
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    /** Ends the refresh: the content goes back to the top and pulling works again. */
    public void finishRefresh() {
        mRefreshing = false;
        // Jumps straight back to offset 0, where QMUI scrolls the content back with an animation.
        moveTo(0);
    }

    private View target() {
        if (mTargetView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mRefreshView) {
                    mTargetView = getChildAt(i);
                }
            }
        }
        return mTargetView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        if (target() != null) {
            target().measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int size = MeasureSpec.makeMeasureSpec(mRefreshViewSize, MeasureSpec.EXACTLY);
        mRefreshView.measure(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (target() != null) {
            target().layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + target().getMeasuredWidth(), getPaddingTop() + target().getMeasuredHeight());
        }
        int left = (getWidth() - mRefreshViewSize) / 2;
        mRefreshView.layout(left, getPaddingTop(), left + mRefreshViewSize, getPaddingTop() + mRefreshViewSize);
    }

    private boolean canPull() {
        return isEnabled() && !mRefreshing && target() != null && !target().canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                    drag(ev.getY());
                }
                break;
            default:
                mDragging = false;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || target() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                }
                if (mDragging) {
                    drag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    drag(ev.getY());
                    release();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    moveTo(0);
                }
                break;
        }
        return true;
    }

    /** The content follows the finger at half its distance past the touch slop. */
    private void drag(float y) {
        moveTo((int) Math.max(0, (y - mDownY - mTouchSlop) / 2));
    }

    private void release() {
        mDragging = false;
        if (mOffset >= mRefreshOffset) {
            mRefreshing = true;
            // The content snaps to the refresh offset at once, where QMUI animates it there.
            moveTo(mRefreshOffset);
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else {
            moveTo(0);
        }
    }

    private void moveTo(int offset) {
        mOffset = offset;
        target().setTranslationY(offset);
        mRefreshView.setVisibility(offset > 0 ? VISIBLE : GONE);
        mRefreshView.setTranslationY((offset - mRefreshViewSize) / 2f);
        // The arrow only turns with the pull distance and stays still while refreshing, where
        // QMUI's refresh view keeps spinning until finishRefresh().
        mRefreshView.setRotation(offset * 2);
        if (mListener != null) {
            mListener.onMoveTarget(offset);
            mListener.onMoveRefreshView(offset);
        }
    }

    public interface OnPullListener {
        void onMoveTarget(int offset);

        void onMoveRefreshView(int offset);

        void onRefresh();
    }

    /** The round arrow above the content while it is pulled or refreshing. */
    private static class RefreshView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        RefreshView(Context context) {
            super(context);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setColor(0xFF3B7CFF);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float s = getWidth();
            float w = s / 10;
            mPaint.setStrokeWidth(w);
            canvas.drawArc(w, w, s - w, s - w, 0, 280, false, mPaint);
        }
    }
}
