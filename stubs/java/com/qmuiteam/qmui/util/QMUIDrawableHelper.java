// Stand-in for QMUI 1.x QMUIDrawableHelper: item backgrounds with a separator line.
package com.qmuiteam.qmui.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class QMUIDrawableHelper {
    /**
     * A bgColor fill with a separatorColor line separatorHeight px high along the top edge
     * (top) or the bottom edge.
     */
    public static LayerDrawable createItemSeparatorBg(int separatorColor, int bgColor, int separatorHeight, boolean top) {
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{new ColorDrawable(separatorColor), new ColorDrawable(bgColor)});
        drawable.setLayerInset(1, 0, top ? separatorHeight : 0, 0, top ? 0 : separatorHeight);
        return drawable;
    }
}
