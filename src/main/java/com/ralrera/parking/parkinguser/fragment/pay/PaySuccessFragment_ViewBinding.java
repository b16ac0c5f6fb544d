/*
 * Connects PaySuccessFragment's three view fields to views looked up by id in the inflated layout,
 * and unbind clears them again.
 */
package com.ralrera.parking.parkinguser.fragment.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrera.parking.parkinguser.R;

public class PaySuccessFragment_ViewBinding implements Unbinder {
  private PaySuccessFragment target;

  @UiThread
  public PaySuccessFragment_ViewBinding(PaySuccessFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain all three views.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.moneyView = Utils.findRequiredViewAsType(source, R.id.moneyView, "field 'moneyView'", TextView.class);
    target.finish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'finish'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaySuccessFragment target = this.target;
    // unbind may run only once; a second call throws because target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references keeps the fragment from holding on to its old views.
    target.mTopBar = null;
    target.moneyView = null;
    target.finish = null;
  }
}
