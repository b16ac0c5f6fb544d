/*
 * Looks up UserCenterFragment's eight bound views by id when it is constructed and assigns them to
 * the fragment's fields, including the top bar, the header, the three menu rows, the logout button
 * and the phone number text. unbind nulls the same eight fields and clears its own reference to
 * the fragment.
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

public class UserCenterFragment_ViewBinding implements Unbinder {
  private UserCenterFragment target;

  @UiThread
  public UserCenterFragment_ViewBinding(UserCenterFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is of a different type,
    // so the layout has to provide every id listed here.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUILinearLayout.class);
    target.user_head = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'user_head'", QMUILinearLayout.class);
    target.my_order = Utils.findRequiredViewAsType(source, R.id.my_order, "field 'my_order'", QMUILinearLayout.class);
    target.my_car = Utils.findRequiredViewAsType(source, R.id.my_car, "field 'my_car'", QMUILinearLayout.class);
    target.my_discount = Utils.findRequiredViewAsType(source, R.id.my_discount, "field 'my_discount'", QMUILinearLayout.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", TextView.class);
    // The layout id phoneNumberView is bound to the field phoneNumberText; the names differ, so
    // renaming one side means updating this line.
    target.phoneNumberText = Utils.findRequiredViewAsType(source, R.id.phoneNumberView, "field 'phoneNumberText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterFragment target = this.target;
    // Only the first unbind succeeds; after target is nulled, a further call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment keeps no views once it is
    // unbound.
    target.mTopBar = null;
    target.mGroupListView = null;
    target.user_head = null;
    target.my_order = null;
    target.my_car = null;
    target.my_discount = null;
    target.logout = null;
    target.phoneNumberText = null;
  }
}
