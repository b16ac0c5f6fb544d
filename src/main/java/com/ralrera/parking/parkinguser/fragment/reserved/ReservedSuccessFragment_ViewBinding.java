/*
 * Binds ReservedSuccessFragment's four text views, three buttons and top bar to their views by id
 * when ButterKnife.bind runs in onCreateView. Each lookup goes through findRequiredViewAsType,
 * which throws when the id is missing from the inflated layout or its view has another type, so a
 * layout change that drops one of these ids fails at bind time. unbind nulls every bound field so
 * the fragment stops holding views, and it throws IllegalStateException on a second call because
 * the target has already been cleared.
 */
package com.ralrera.parking.parkinguser.fragment.reserved;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.ralrera.parking.parkinguser.R;

public class ReservedSuccessFragment_ViewBinding implements Unbinder {
  private ReservedSuccessFragment target;

  @UiThread
  public ReservedSuccessFragment_ViewBinding(ReservedSuccessFragment target, View source) {
    this.target = target;

    // The lookup order does not matter; each id is resolved independently against the same root
    // view.
    target.orderIdText = Utils.findRequiredViewAsType(source, R.id.reserve_success_order_id, "field 'orderIdText'", TextView.class);
    target.lotName = Utils.findRequiredViewAsType(source, R.id.reserve_success_lot_name, "field 'lotName'", TextView.class);
    target.parkingNumber = Utils.findRequiredViewAsType(source, R.id.reserve_success_parking_number, "field 'parkingNumber'", TextView.class);
    target.reserveTime = Utils.findRequiredViewAsType(source, R.id.reserve_success_reserve_time, "field 'reserveTime'", TextView.class);
    target.navigate = Utils.findRequiredViewAsType(source, R.id.reserve_success_navigate, "field 'navigate'", QMUIRoundButton.class);
    target.guideMap = Utils.findRequiredViewAsType(source, R.id.reserve_success_guide_map, "field 'guideMap'", QMUIRoundButton.class);
    target.orderDetail = Utils.findRequiredViewAsType(source, R.id.reserve_success_order_detail, "field 'orderDetail'", QMUIRoundButton.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.reserve_success_top_bar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the field is cleared, so the view fields can still be
    // nulled after this.target becomes null.
    ReservedSuccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderIdText = null;
    target.lotName = null;
    target.parkingNumber = null;
    target.reserveTime = null;
    target.navigate = null;
    target.guideMap = null;
    target.orderDetail = null;
    target.mTopBar = null;
  }
}
