/*
 * Assigns GuideMapFragment's top bar and banner fields from views found by id in the inflated
 * layout, and sets both fields back to null on unbind.
 */
package com.ralrera.parking.parkinguser.fragment.guidemap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrera.parking.parkinguser.R;

public class GuideMapFragment_ViewBinding implements Unbinder {
  private GuideMapFragment target;

  @UiThread
  public GuideMapFragment_ViewBinding(GuideMapFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is of another type, and it
    // names the field in the message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mContentBanner = Utils.findRequiredViewAsType(source, R.id.banner_guide_content, "field 'mContentBanner'", BGABanner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideMapFragment target = this.target;
    // The target is cleared below, so a second unbind call fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mContentBanner = null;
  }
}
