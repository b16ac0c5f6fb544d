/*
 * Fills AppRuleFragment's three view fields from the root view given to the constructor, and sets
 * them back to null in unbind. The binding holds the fragment until unbind runs.
 */
package com.ralrera.parking.parkinguser.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewContainer;
import com.ralrera.parking.parkinguser.R;

/**
 * Binds AppRuleFragment's top bar, progress bar and web view container.
 */
public class AppRuleFragment_ViewBinding implements Unbinder {
  private AppRuleFragment target;

  @UiThread
  public AppRuleFragment_ViewBinding(AppRuleFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field when the id is missing or the
    // view has another type.
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBarLayout'", QMUITopBarLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'mWebViewContainer'", QMUIWebViewContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppRuleFragment target = this.target;
    // Clearing target on the first call makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarLayout = null;
    target.mProgressBar = null;
    target.mWebViewContainer = null;
  }
}
