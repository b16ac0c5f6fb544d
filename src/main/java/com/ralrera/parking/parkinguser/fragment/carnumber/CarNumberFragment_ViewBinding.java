/*
 * Connects CarNumberFragment's four view fields to views in its inflated layout and detaches them
 * again. The constructor fills each field from the source view by id. unbind drops the fragment
 * reference and then nulls the same four fields, so the binding lasts from construction until the
 * first unbind.
 */
package com.ralrera.parking.parkinguser.fragment.carnumber;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.ralrera.parking.parkinguser.R;

public class CarNumberFragment_ViewBinding implements Unbinder {
    private CarNumberFragment target;

    @UiThread
    public CarNumberFragment_ViewBinding(CarNumberFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent from the layout or the view
        // has another type, so a layout mismatch fails here instead of as a later null field.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.car_number_top_bar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.noCarNumberView = Utils.findRequiredViewAsType(source, R.id.no_carnumber_view, "field 'noCarNumberView'", QMUILinearLayout.class);
        target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.car_number_pull_to_refresh, "field 'mPullRefreshLayout'", QMUIPullRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.car_number_recycler_view, "field 'mListView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CarNumberFragment target = this.target;
        // A second unbind finds the reference already cleared and throws rather than touching the
        // fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.noCarNumberView = null;
        target.mPullRefreshLayout = null;
        target.mListView = null;
    }
}
