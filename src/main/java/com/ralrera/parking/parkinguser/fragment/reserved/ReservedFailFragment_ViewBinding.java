/*
 * Connects ReservedFailFragment's three view fields to the views in its inflated layout, and later
 * clears them. The constructor resolves each id in source, and unbind sets the same fields back to
 * null.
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

public class ReservedFailFragment_ViewBinding implements Unbinder {
  private ReservedFailFragment target;

  @UiThread
  public ReservedFailFragment_ViewBinding(ReservedFailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is missing from the layout or the view has
    // another type, so a layout change that drops or retypes one of these views breaks binding.
    target.errorMsg = Utils.findRequiredViewAsType(source, R.id.reserve_fail_error_msg, "field 'errorMsg'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.reserve_fail_button, "field 'button'", QMUIRoundButton.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.reserve_fail_top_bar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReservedFailFragment target = this.target;
    // unbind may run only once per binding, because the first call clears target and any later
    // call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorMsg = null;
    target.button = null;
    target.mTopBar = null;
  }
}
