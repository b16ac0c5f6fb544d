/*
 * Binds ReservedProgressFragment's progress bar and top bar to their views by id when
 * ButterKnife.bind is called in onCreateView, and clears both fields again in unbind.
 * findRequiredViewAsType throws if a view is missing from the layout or has a different type,
 * naming the field in the message.
 */
package com.ralrera.parking.parkinguser.fragment.reserved;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrera.parking.parkinguser.R;

public class ReservedProgressFragment_ViewBinding implements Unbinder {
  private ReservedProgressFragment target;

  @UiThread
  public ReservedProgressFragment_ViewBinding(ReservedProgressFragment target, View source) {
    this.target = target;

    target.mCircleProgressBar = Utils.findRequiredViewAsType(source, R.id.circleProgressBar, "field 'mCircleProgressBar'", QMUIProgressBar.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.reserve_progress_top_bar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReservedProgressFragment target = this.target;
    // A second unbind throws instead of silently repeating the clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCircleProgressBar = null;
    target.mTopBar = null;
  }
}
