/*
 * Looks up UserCancelFragment's top bar and cancel button by id when it is constructed and stores
 * them in the fragment's fields. unbind nulls those fields and drops this object's reference to
 * the fragment.
 */
package com.ralrera.parking.parkinguser.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrera.parking.parkinguser.R;

public class UserCancelFragment_ViewBinding implements Unbinder {
  private UserCancelFragment target;

  @UiThread
  public UserCancelFragment_ViewBinding(UserCancelFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so the layout must contain both ids.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.user_cancel = Utils.findRequiredViewAsType(source, R.id.user_cancel, "field 'user_cancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCancelFragment target = this.target;
    // Clearing target right after this check makes a second unbind call throw instead of silently
    // doing nothing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.user_cancel = null;
  }
}
