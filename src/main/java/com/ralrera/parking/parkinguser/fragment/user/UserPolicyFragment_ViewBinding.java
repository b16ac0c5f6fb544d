/*
 * Fills UserPolicyFragment's top bar and list fields from the root view given to the constructor,
 * and sets them back to null in unbind, which may run only once.
 */
package com.ralrera.parking.parkinguser.fragment.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrera.parking.parkinguser.R;

/**
 * Binds UserPolicyFragment's top bar and policy list.
 */
public class UserPolicyFragment_ViewBinding implements Unbinder {
  private UserPolicyFragment target;

  @UiThread
  public UserPolicyFragment_ViewBinding(UserPolicyFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here, with a message naming the field.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPolicyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind throw.
    this.target = null;

    target.mTopBar = null;
    target.mListView = null;
  }
}
