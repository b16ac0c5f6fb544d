// Stand-in for QMUI 1.x QMUILinearLayout: a LinearLayout with rounded corners (some sides may stay square), a border and an elevation shadow.
package com.qmuiteam.qmui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

/**
 * Clips drawing to a rounded path whose corners on the hidden side stay square, then strokes an
 * optional border inset by half its width so the stroke stays inside the view. The outline that
 * casts the elevation shadow is rounded only when no side is hidden, and is otherwise a plain
 * rectangle.
 */
public class QMUILinearLayout extends LinearLayout {
    public static final int HIDE_RADIUS_SIDE_NONE = 0;
    public static final int HIDE_RADIUS_SIDE_TOP = 1;
    public static final int HIDE_RADIUS_SIDE_RIGHT = 2;
    public static final int HIDE_RADIUS_SIDE_BOTTOM = 3;
    public static final int HIDE_RADIUS_SIDE_LEFT = 4;

    private int mRadius;
    private int mHideRadiusSide = HIDE_RADIUS_SIDE_NONE;
    private int mBorderColor;
    private int mBorderWidth = 1;
    private float mShadowAlpha = 1f;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public QMUILinearLayout(Context context) {
        this(context, null);
    }

    public QMUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderWidth = Math.max(1, (int) (context.getResources().getDisplayMetrics().density + 0.5f));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (mRadius > 0 && mHideRadiusSide == HIDE_RADIUS_SIDE_NONE) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
                } else {
                    outline.setRect(0, 0, view.getWidth(), view.getHeight());
                }
                outline.setAlpha(mShadowAlpha);
            }
        });
    }

    public void setRadius(int radius) {
        setRadius(radius, HIDE_RADIUS_SIDE_NONE);
    }

    /** hideRadiusSide: the side whose two corners stay square (HIDE_RADIUS_SIDE_*). */
    public void setRadius(int radius, int hideRadiusSide) {
        mRadius = radius;
        mHideRadiusSide = hideRadiusSide;
        invalidateOutline();
        invalidate();
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        mShadowAlpha = shadowAlpha;
        setElevation(shadowElevation);
        setRadius(radius);
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    private void buildPath(float inset) {
        float r = mRadius;
        float tl = r, tr = r, br = r, bl = r;
        switch (mHideRadiusSide) {
            case HIDE_RADIUS_SIDE_TOP: tl = tr = 0; break;
            case HIDE_RADIUS_SIDE_RIGHT: tr = br = 0; break;
            case HIDE_RADIUS_SIDE_BOTTOM: br = bl = 0; break;
            case HIDE_RADIUS_SIDE_LEFT: tl = bl = 0; break;
        }
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPath.reset();
        mPath.addRoundRect(mRect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRadius > 0) {
            buildPath(0);
            int save = canvas.save();
            canvas.clipPath(mPath);
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
        if (mBorderColor != 0 && mBorderWidth > 0) {
            buildPath(mBorderWidth / 2f);
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            canvas.drawPath(mPath, mBorderPaint);
        }
    }
}
