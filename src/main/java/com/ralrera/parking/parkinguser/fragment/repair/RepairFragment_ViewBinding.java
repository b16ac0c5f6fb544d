/*
 * Connects RepairFragment's view fields to the inflated layout. The constructor looks up each of
 * five ids in source and assigns it to the matching field, failing when a view is missing or has
 * another type. unbind nulls the same fields and drops the target, so a second unbind call throws.
 */
package com.ralrera.parking.parkinguser.fragment.repair;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrera.parking.parkinguser.R;

public class RepairFragment_ViewBinding implements Unbinder {
  private RepairFragment target;

  @UiThread
  public RepairFragment_ViewBinding(RepairFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.repair_list = Utils.findRequiredViewAsType(source, R.id.repair_list, "field 'repair_list'", RecyclerView.class);
    target.desc_text = Utils.findRequiredViewAsType(source, R.id.desc_text, "field 'desc_text'", EditText.class);
    target.problem_input_area = Utils.findRequiredViewAsType(source, R.id.problem_input_area, "field 'problem_input_area'", QMUILinearLayout.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepairFragment target = this.target;
    // A cleared target means unbind already ran once; repeating it is refused rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.repair_list = null;
    target.desc_text = null;
    target.problem_input_area = null;
    target.submit = null;
  }
}
