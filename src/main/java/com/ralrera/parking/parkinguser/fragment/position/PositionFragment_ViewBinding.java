/*
 * Connects the eight view fields of PositionFragment to views looked up by id in the inflated
 * layout, and unbind sets all eight back to null. Click listeners are attached by the fragment
 * itself, not here.
 */
package com.ralrera.parking.parkinguser.fragment.position;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.ralrera.parking.parkinguser.R;

public class PositionFragment_ViewBinding implements Unbinder {
  private PositionFragment target;

  @UiThread
  public PositionFragment_ViewBinding(PositionFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so fragment_position
    // must provide all eight views.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.parkLotName = Utils.findRequiredViewAsType(source, R.id.parkLotName, "field 'parkLotName'", TextView.class);
    target.positionNumber = Utils.findRequiredViewAsType(source, R.id.positionNumber, "field 'positionNumber'", TextView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", TextView.class);
    target.carNumber = Utils.findRequiredViewAsType(source, R.id.carNumber, "field 'carNumber'", TextView.class);
    target.parkSpaceStatus = Utils.findRequiredViewAsType(source, R.id.parkSpaceStatus, "field 'parkSpaceStatus'", TextView.class);
    target.park_now = Utils.findRequiredViewAsType(source, R.id.park_now, "field 'park_now'", QMUIRoundButton.class);
    target.check_rule = Utils.findRequiredViewAsType(source, R.id.check_rule, "field 'check_rule'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PositionFragment target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from referencing views from a destroyed layout.
    target.mTopBar = null;
    target.parkLotName = null;
    target.positionNumber = null;
    target.phoneNumber = null;
    target.carNumber = null;
    target.parkSpaceStatus = null;
    target.park_now = null;
    target.check_rule = null;
  }
}
