// Stand-in for Android-PickerView OptionsPickerView: the app's custom layout over a tappable list of options, shown at the bottom of the decor view.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder mBuilder;
    private final FrameLayout mOverlay;
    private final LinearLayout mItems;
    private List<T> mOptions = new ArrayList<>();
    private int mSelected;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        mBuilder = builder;
        mOverlay = new FrameLayout(builder.context);
        mOverlay.setBackgroundColor(0x60000000);
        mOverlay.setOnClickListener(v -> dismiss());
        LinearLayout panel = new LinearLayout(builder.context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        panel.setClickable(true);
        View custom = LayoutInflater.from(builder.context).inflate(builder.layoutRes, panel, false);
        panel.addView(custom);
        ScrollView scroll = new ScrollView(builder.context);
        mItems = new LinearLayout(builder.context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mItems);
        panel.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180)));
        mOverlay.addView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        builder.customListener.customLayout(custom);
    }

    /** The list is read again at each show(), so later changes to it show up. */
    public void setPicker(List<T> options) {
        mOptions = options;
        mSelected = 0;
    }

    public void show() {
        if (mSelected >= mOptions.size()) {
            mSelected = 0;
        }
        mItems.removeAllViews();
        // Options show as tappable rows, where the library shows scrolling wheels; a tap only
        // marks the row.
        for (int i = 0; i < mOptions.size(); i++) {
            final int index = i;
            TextView item = new TextView(mBuilder.context);
            item.setText(String.valueOf(mOptions.get(i)));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(18);
            item.setOnClickListener(v -> select(index));
            mItems.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        }
        select(mSelected);
        if (mOverlay.getParent() == null) {
            ViewGroup decor = mBuilder.decorView != null ? mBuilder.decorView
                    : (ViewGroup) ((Activity) mBuilder.context).findViewById(android.R.id.content);
            decor.addView(mOverlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) mOverlay.getParent();
        if (parent != null) {
            parent.removeView(mOverlay);
        }
    }

    /** Hands the selected index to the select listener. */
    public void returnData() {
        // Only one level is supported: the second and third indexes are always 0, and the overlay
        // is passed as the view, where the library reports each wheel's current item.
        mBuilder.selectListener.onOptionsSelect(mSelected, 0, 0, mOverlay);
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < mItems.getChildCount(); i++) {
            TextView item = (TextView) mItems.getChildAt(i);
            item.setTextColor(i == index ? 0xFF2F80ED : 0xFF999999);
            item.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            item.setBackgroundColor(i == index ? 0xFFF0F5FF : 0x00000000);
        }
    }

    private int dp(int v) {
        return (int) (v * mBuilder.context.getResources().getDisplayMetrics().density);
    }
}
