/*
 * Binds and unbinds the four view fields of the parking-method fragment. The constructor looks
 * each one up by id in the given root view as a required view of a fixed type. unbind clears the
 * held fragment first, so a second unbind throws, and then nulls the four fields.
 */
package com.ralrera.parking.parkinguser.fragment.method;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrera.parking.parkinguser.R;

public class MethodFragment_ViewBinding implements Unbinder {
  private MethodFragment target;

  @UiThread
  public MethodFragment_ViewBinding(MethodFragment target, View source) {
    this.target = target;

    target.carNumber = Utils.findRequiredViewAsType(source, R.id.carNumber, "field 'carNumber'", EditText.class);
    target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", ImageView.class);
    target.click = Utils.findRequiredViewAsType(source, R.id.click, "field 'click'", Button.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MethodFragment target = this.target;
    // A null target means unbind already ran, and throwing makes a double unbind visible.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carNumber = null;
    target.scan = null;
    target.click = null;
    target.mTopBar = null;
  }
}
