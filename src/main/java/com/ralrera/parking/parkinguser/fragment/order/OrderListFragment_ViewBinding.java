/*
 * Links OrderListFragment's four view fields to views found by id under the inflated root, and
 * clears them again. Each lookup is required and type-checked, so a missing or mistyped view makes
 * the constructor throw.
 */
package com.ralrera.parking.parkinguser.fragment.order;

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

public class OrderListFragment_ViewBinding implements Unbinder {
  private OrderListFragment target;

  @UiThread
  public OrderListFragment_ViewBinding(OrderListFragment target, View source) {
    this.target = target;

    // The classes here must match the layout elements for these ids, or binding fails.
    target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.order_pull_to_refresh, "field 'mPullRefreshLayout'", QMUIPullRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.orderRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.order_list_topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.noOrderView = Utils.findRequiredViewAsType(source, R.id.no_order_view, "field 'noOrderView'", QMUILinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListFragment target = this.target;
    // Unbinding twice throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same four fields the constructor set, so the fragment stops holding references to
    // these views.
    target.mPullRefreshLayout = null;
    target.mRecyclerView = null;
    target.mTopBar = null;
    target.noOrderView = null;
  }
}
