/*
 * Looks up UserSettingFragment's top bar, policy row, cancel button and version label by id when
 * it is constructed and assigns them to the fragment. unbind nulls these four fields and drops
 * this object's reference to the fragment.
 */
package com.ralrera.parking.parkinguser.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrera.parking.parkinguser.R;

public class UserSettingFragment_ViewBinding implements Unbinder {
  private UserSettingFragment target;

  @UiThread
  public UserSettingFragment_ViewBinding(UserSettingFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view's type does not match, so the settings
    // layout must contain all four ids.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.policy = Utils.findRequiredViewAsType(source, R.id.policy, "field 'policy'", QMUILinearLayout.class);
    target.user_cancel = Utils.findRequiredViewAsType(source, R.id.user_cancel, "field 'user_cancel'", TextView.class);
    target.current_version = Utils.findRequiredViewAsType(source, R.id.current_version, "field 'current_version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingFragment target = this.target;
    // Because target is nulled on the first call, a second unbind fails here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared through the local copy, because this.target has already been set to
    // null.
    target.mTopBar = null;
    target.policy = null;
    target.user_cancel = null;
    target.current_version = null;
  }
}
