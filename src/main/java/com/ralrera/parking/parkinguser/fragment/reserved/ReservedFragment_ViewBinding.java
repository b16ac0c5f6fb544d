/*
 * Connects ReservedFragment's thirteen view fields to the views in its inflated layout and clears
 * them again on unbind. The constructor resolves each id in source, and unbind sets the same
 * fields back to null in one pass.
 */
package com.ralrera.parking.parkinguser.fragment.reserved;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.ralrera.parking.parkinguser.R;

/**
 * The binding keeps its target until unbind, and unbind uses that reference to tell whether it has
 * already run.
 */
public class ReservedFragment_ViewBinding implements Unbinder {
  private ReservedFragment target;

  @UiThread
  public ReservedFragment_ViewBinding(ReservedFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType checks both that the id exists and that the view has the declared
    // type, failing with the field name in the message otherwise.
    target.headTop = Utils.findRequiredViewAsType(source, R.id.reserve_head_top, "field 'headTop'", QMUILinearLayout.class);
    target.headBottom = Utils.findRequiredViewAsType(source, R.id.reserve_head_bottom, "field 'headBottom'", QMUILinearLayout.class);
    // The two separators are declared as plain View, so findRequiredView only checks that the id
    // exists and needs no type check.
    target.separatorPhone = Utils.findRequiredView(source, R.id.separator_phone, "field 'separatorPhone'");
    target.separatorLicensePlate = Utils.findRequiredView(source, R.id.separator_license_plate, "field 'separatorLicensePlate'");
    target.reserveItemLicensePlate = Utils.findRequiredViewAsType(source, R.id.reserve_item_license_plate, "field 'reserveItemLicensePlate'", QMUILinearLayout.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.reserve_submit, "field 'submit'", QMUIRoundButton.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.reserve_top_bar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.licencePlate = Utils.findRequiredViewAsType(source, R.id.reserve_licence_plate_text, "field 'licencePlate'", TextView.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.reserve_phone_text, "field 'phoneText'", TextView.class);
    target.reservedParkLotName = Utils.findRequiredViewAsType(source, R.id.reserved_park_lot_name, "field 'reservedParkLotName'", TextView.class);
    target.reservedTimeText = Utils.findRequiredViewAsType(source, R.id.reserved_time_text, "field 'reservedTimeText'", TextView.class);
    target.ruleText = Utils.findRequiredViewAsType(source, R.id.rule_text, "field 'ruleText'", TextView.class);
    target.reservedTimeTip = Utils.findRequiredViewAsType(source, R.id.reserved_time_tip, "field 'reservedTimeTip'", QMUIRadiusImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReservedFragment target = this.target;
    // A second call to unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null drops the fragment's references to views from the discarded
    // layout.
    target.headTop = null;
    target.headBottom = null;
    target.separatorPhone = null;
    target.separatorLicensePlate = null;
    target.reserveItemLicensePlate = null;
    target.submit = null;
    target.mTopBar = null;
    target.licencePlate = null;
    target.phoneText = null;
    target.reservedParkLotName = null;
    target.reservedTimeText = null;
    target.ruleText = null;
    target.reservedTimeTip = null;
  }
}
