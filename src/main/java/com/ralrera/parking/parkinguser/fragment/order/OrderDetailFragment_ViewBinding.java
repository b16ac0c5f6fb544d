/*
 * Links an OrderDetailFragment's view fields to views found by id under a root view, and later
 * clears those links. The constructor does every lookup at once, so the view passed in must
 * already hold every id listed. unbind nulls the same fields so the fragment stops holding
 * references to views. Each instance serves one target for one bind–unbind cycle, and calling
 * unbind a second time throws.
 */
package com.ralrera.parking.parkinguser.fragment.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.ralrera.parking.parkinguser.R;

public class OrderDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binder sets. It is null once unbind has run, and unbind uses that
   * to detect a repeated call.
   */
  private OrderDetailFragment target;

  @UiThread
  public OrderDetailFragment_ViewBinding(OrderDetailFragment target, View source) {
    this.target = target;

    // The top bar is typed as QMUITopBarLayout, so the layout element with this id must be that
    // class or a subclass.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.order_detail_topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    // Lines from here to reseved_dgf_id bind plain TextViews that show order details, times and
    // fees.
    target.payText = Utils.findRequiredViewAsType(source, R.id.pay_text_id, "field 'payText'", TextView.class);
    target.orderDetailId = Utils.findRequiredViewAsType(source, R.id.order_detail_value_Id, "field 'orderDetailId'", TextView.class);
    target.orderDetailParkingAddress = Utils.findRequiredViewAsType(source, R.id.order_detail_value_parkingAddress, "field 'orderDetailParkingAddress'", TextView.class);
    target.parkingSpacesNum = Utils.findRequiredViewAsType(source, R.id.order_detail_value_parkingSpacesNum, "field 'parkingSpacesNum'", TextView.class);
    target.licenseNum = Utils.findRequiredViewAsType(source, R.id.order_detail_value_licenseNum, "field 'licenseNum'", TextView.class);
    target.orderStatusName = Utils.findRequiredViewAsType(source, R.id.order_detail_value_orderStatusName, "field 'orderStatusName'", TextView.class);
    target.resevedBegin = Utils.findRequiredViewAsType(source, R.id.order_item_reseved_begin, "field 'resevedBegin'", TextView.class);
    target.resevedEnd = Utils.findRequiredViewAsType(source, R.id.order_item_reseved_end, "field 'resevedEnd'", TextView.class);
    target.resevedTime = Utils.findRequiredViewAsType(source, R.id.order_item_reseved_reserveTime, "field 'resevedTime'", TextView.class);
    target.resevedFree = Utils.findRequiredViewAsType(source, R.id.order_item_reseved_free, "field 'resevedFree'", TextView.class);
    target.lastSaveTime = Utils.findRequiredViewAsType(source, R.id.order_item_last_time, "field 'lastSaveTime'", TextView.class);
    target.stopBegin = Utils.findRequiredViewAsType(source, R.id.order_item_stop_begin, "field 'stopBegin'", TextView.class);
    target.stopEnd = Utils.findRequiredViewAsType(source, R.id.order_item_stop_end, "field 'stopEnd'", TextView.class);
    target.discountText = Utils.findRequiredViewAsType(source, R.id.order_item_discount, "field 'discountText'", TextView.class);
    target.stopTime = Utils.findRequiredViewAsType(source, R.id.order_item_stop_time_lang, "field 'stopTime'", TextView.class);
    target.stopFree = Utils.findRequiredViewAsType(source, R.id.order_item_stop_free, "field 'stopFree'", TextView.class);
    target.sumFee = Utils.findRequiredViewAsType(source, R.id.order_item_sumFee, "field 'sumFee'", TextView.class);
    target.totalFee = Utils.findRequiredViewAsType(source, R.id.order_item_totalFee, "field 'totalFee'", TextView.class);
    target.reseveOpendig = Utils.findRequiredViewAsType(source, R.id.reseved_init_id, "field 'reseveOpendig'", TextView.class);
    target.stopOpendig = Utils.findRequiredViewAsType(source, R.id.stop_init_id, "field 'stopOpendig'", TextView.class);
    // These two fields are ImageViews, not TextViews, so the layout must declare ImageViews under
    // these ids.
    target.reseved_dgf_id = Utils.findRequiredViewAsType(source, R.id.reseved_dgf_id, "field 'reseved_dgf_id'", ImageView.class);
    target.stop_dgf_id = Utils.findRequiredViewAsType(source, R.id.stop_dgf_id, "field 'stop_dgf_id'", ImageView.class);
    // Container sections are bound as QMUILinearLayout and action buttons as QMUIRoundButton. Each
    // class here must match the layout's element, or binding fails.
    target.orderItemResevedView = Utils.findRequiredViewAsType(source, R.id.order_item_reseved_view, "field 'orderItemResevedView'", QMUILinearLayout.class);
    target.guideMapbtn = Utils.findRequiredViewAsType(source, R.id.guide_map, "field 'guideMapbtn'", QMUIRoundButton.class);
    target.goMapBtn = Utils.findRequiredViewAsType(source, R.id.stop_openMap_submit, "field 'goMapBtn'", QMUIRoundButton.class);
    target.payBtn = Utils.findRequiredViewAsType(source, R.id.order_item_pay_submit, "field 'payBtn'", QMUIRoundButton.class);
    target.stopCarBtn = Utils.findRequiredViewAsType(source, R.id.order_item_stop_car_submit, "field 'stopCarBtn'", QMUIRoundButton.class);
    target.forceLeaveBtn = Utils.findRequiredViewAsType(source, R.id.order_item_force_leave_submit, "field 'forceLeaveBtn'", QMUIRoundButton.class);
    // qrcodeBtn is bound as a QMUILinearLayout, not a QMUIRoundButton. Changing its layout element
    // to a button would break this cast.
    target.qrcodeBtn = Utils.findRequiredViewAsType(source, R.id.order_item_qrcode_submit, "field 'qrcodeBtn'", QMUILinearLayout.class);
    target.orderItemRStopView = Utils.findRequiredViewAsType(source, R.id.order_item_stop_view, "field 'orderItemRStopView'", QMUILinearLayout.class);
    target.orderItemBtcView = Utils.findRequiredViewAsType(source, R.id.order_item_btc, "field 'orderItemBtcView'", QMUILinearLayout.class);
    target.orderItemYhqView = Utils.findRequiredViewAsType(source, R.id.order_item_yhq, "field 'orderItemYhqView'", QMUILinearLayout.class);
    target.orderItemDfjeView = Utils.findRequiredViewAsType(source, R.id.order_item_dfje, "field 'orderItemDfjeView'", QMUILinearLayout.class);
    target.orderItemForceLeaveView = Utils.findRequiredViewAsType(source, R.id.order_item_force_leave, "field 'orderItemForceLeaveView'", QMUILinearLayout.class);
    target.reseved_opendig_id = Utils.findRequiredViewAsType(source, R.id.reseved_opendig_id, "field 'reseved_opendig_id'", QMUILinearLayout.class);
    target.stop_opendig_id = Utils.findRequiredViewAsType(source, R.id.stop_opendig_id, "field 'stop_opendig_id'", QMUILinearLayout.class);
  }

  /**
   * Nulls every field that the constructor set. After this call, the fragment must not touch those
   * views until it binds again.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local first, so the field can be cleared before the views are
    // released.
    OrderDetailFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException, so each binder
    // may be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields. That way, any later call to this method hits the
    // check above, even though the views have already been dropped.
    this.target = null;

    // Clears the same fields the constructor assigned, in the same order. A field added to one
    // list must be added to the other.
    target.mTopBar = null;
    target.payText = null;
    target.orderDetailId = null;
    target.orderDetailParkingAddress = null;
    target.parkingSpacesNum = null;
    target.licenseNum = null;
    target.orderStatusName = null;
    target.resevedBegin = null;
    target.resevedEnd = null;
    target.resevedTime = null;
    target.resevedFree = null;
    target.lastSaveTime = null;
    target.stopBegin = null;
    target.stopEnd = null;
    target.discountText = null;
    target.stopTime = null;
    target.stopFree = null;
    target.sumFee = null;
    target.totalFee = null;
    target.reseveOpendig = null;
    target.stopOpendig = null;
    target.reseved_dgf_id = null;
    target.stop_dgf_id = null;
    target.orderItemResevedView = null;
    target.guideMapbtn = null;
    target.goMapBtn = null;
    target.payBtn = null;
    target.stopCarBtn = null;
    target.forceLeaveBtn = null;
    target.qrcodeBtn = null;
    target.orderItemRStopView = null;
    target.orderItemBtcView = null;
    target.orderItemYhqView = null;
    target.orderItemDfjeView = null;
    target.orderItemForceLeaveView = null;
    target.reseved_opendig_id = null;
    target.stop_opendig_id = null;
  }
}
