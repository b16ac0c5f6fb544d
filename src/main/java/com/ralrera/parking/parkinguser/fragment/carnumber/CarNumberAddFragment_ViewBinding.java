/*
 * Connects CarNumberAddFragment's four annotated fields to views in an inflated layout, and clears
 * them again. The constructor looks up each id in source, checks the view's class and stores the
 * view on the fragment. unbind drops the target first, so a second call throws
 * IllegalStateException.
 */
package com.ralrera.parking.parkinguser.fragment.carnumber;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.parkingwang.keyboard.view.InputView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.ralrera.parking.parkinguser.R;

public class CarNumberAddFragment_ViewBinding implements Unbinder {
  private CarNumberAddFragment target;

  @UiThread
  public CarNumberAddFragment_ViewBinding(CarNumberAddFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when the id is absent or the view has
    // another class.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.car_number_add_top_bar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mInputView = Utils.findRequiredViewAsType(source, R.id.input_view, "field 'mInputView'", InputView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.new_energy_type, "field 'mCheckBox'", CheckBox.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.car_number_add_submit, "field 'submit'", QMUIRoundButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarNumberAddFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mInputView = null;
    target.mCheckBox = null;
    target.submit = null;
  }
}
