/*
 * Assigns LoginFragment's six view fields from the inflated layout by id when constructed, and
 * sets them all to null on unbind. After that, the same binding object cannot be unbound again.
 */
package com.ralrera.parking.parkinguser.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrera.parking.parkinguser.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name goes into the message.
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", EditText.class);
    target.captcha = Utils.findRequiredViewAsType(source, R.id.captcha, "field 'captcha'", EditText.class);
    target.getCaptcha = Utils.findRequiredViewAsType(source, R.id.getCaptcha, "field 'getCaptcha'", Button.class);
    target.login_button = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'login_button'", Button.class);
    target.ruleText = Utils.findRequiredViewAsType(source, R.id.rule_text, "field 'ruleText'", TextView.class);
    target.privacy_text = Utils.findRequiredViewAsType(source, R.id.privacy_text, "field 'privacy_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind call hits the check above and
    // throws.
    this.target = null;

    target.phoneNumber = null;
    target.captcha = null;
    target.getCaptcha = null;
    target.login_button = null;
    target.ruleText = null;
    target.privacy_text = null;
  }
}
