/*
 * Draws a one-pixel #e5e5e5 line after each visible row of a RecyclerView. getItemOffsets reserves
 * that pixel and onDraw paints it. Both steps read the same orientation, which must match the
 * LinearLayoutManager's.
 */
package com.ralrera.parking.parkinguser.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1px grey line after each row (below it when VERTICAL, to its right when HORIZONTAL).
 */
public class DividerItem extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int orientation;

    public DividerItem(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(Color.parseColor("#e5e5e5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A pixel is reserved below, or to the right of, every row, the last one included, so the
        // next row does not cover the line.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // For a row whose bottom is 120, this fills y 120 to 121 between the parent's left
                // and right padding, which is the pixel getItemOffsets left empty.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, paint);
            } else {
                canvas.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + 1, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
