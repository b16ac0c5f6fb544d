/*
 * Ties six of DiscountFragment's view fields to views in its inflated layout and releases them
 * again. The constructor resolves each field by id from the source view, and each lookup throws if
 * the id is missing or the view has another type. unbind drops the fragment reference first and
 * then nulls the same six fields, so the binding lasts from construction until the first unbind.
 */
package com.ralrera.parking.parkinguser.fragment.discount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.ralrera.parking.parkinguser.R;

public class DiscountFragment_ViewBinding implements Unbinder {
    private DiscountFragment target;

    @UiThread
    public DiscountFragment_ViewBinding(DiscountFragment target, View source) {
        this.target = target;

        target.mPullRefreshLayoutDiscount = Utils.findRequiredViewAsType(source, R.id.discount_pull_to_refresh, "field 'mPullRefreshLayoutDiscount'", QMUIPullRefreshLayout.class);
        target.discountEmp = Utils.findRequiredViewAsType(source, R.id.discount_emp_layout, "field 'discountEmp'", QMUILinearLayout.class);
        target.discountNoUse = Utils.findRequiredViewAsType(source, R.id.discount_no_use, "field 'discountNoUse'", QMUILinearLayout.class);
        target.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.discountView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.discount_list_topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiscountFragment target = this.target;
        // A second call finds the reference already cleared and throws instead of reaching the
        // fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these leaves the fragment holding no views once its layout is gone; code that
        // touches the fields afterwards sees null.
        target.mPullRefreshLayoutDiscount = null;
        target.discountEmp = null;
        target.discountNoUse = null;
        target.textView1 = null;
        target.mRecyclerView = null;
        target.mTopBar = null;
    }
}
