/*
 * Runs a phone-number login: the user requests an SMS code, types it in and logs in.
 * SmsBtnListener checks the number, posts it and, once the server confirms, starts a 60-second
 * countdown on the send button. LoginBtnListener checks the number and a 4-digit code and posts
 * them with the stored client id. On success, it saves a token cookie and a user record through
 * SessionUtil and leaves the screen. Two text links open AppRuleFragment with the user agreement
 * and privacy policy pages.
 */
package com.ralrera.parking.parkinguser.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.requestParam.UserInfoParam;
import com.ralrera.parking.parkinguser.session.SessionUtil;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.HttpCallbackModelListener;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment {
    @BindView(R.id.getCaptcha)
    Button getCaptcha;
    @BindView(R.id.phoneNumber)
    EditText phoneNumber;
    @BindView(R.id.captcha)
    EditText captcha;
    @BindView(R.id.login_button)
    Button login_button;
    @BindView(R.id.rule_text)
    TextView ruleText;
    @BindView(R.id.privacy_text)
    TextView privacy_text;
    /**
     * Set by startCaptchaTimer and cancelled in onDestroy; it is null until a code has been sent
     * successfully.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected View onCreateView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login, null);
        ButterKnife.bind(this, contentView);

        ruleText.setOnClickListener(new AppRuleListener());
        privacy_text.setOnClickListener(new AppPrivacyListener());
        login_button.setOnClickListener(new LoginBtnListener());
        getCaptcha.setOnClickListener(new SmsBtnListener());

        return contentView;
    }


    /**
     * Opens the agreement page with a fixed address and title. No decode flag is passed, so the
     * address is used as given.
     */
    class AppRuleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString(AppRuleFragment.EXTRA_URL, "https://www.parking-app.example/app/userRule.html");
            bundle.putString(AppRuleFragment.EXTRA_TITLE, "蜻停用户协议");
            AppRuleFragment appRuleFragment = new AppRuleFragment();
            appRuleFragment.setArguments(bundle);
            getFragmentListener().startFragment(appRuleFragment);
        }
    }

    class AppPrivacyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString(AppRuleFragment.EXTRA_URL, "https://www.parking-app.example/app/privacy_policy.html");
            bundle.putString(AppRuleFragment.EXTRA_TITLE, "蜻停隐私保护政策");
            AppRuleFragment appRuleFragment = new AppRuleFragment();
            appRuleFragment.setArguments(bundle);
            getFragmentListener().startFragment(appRuleFragment);
        }
    }

    class LoginBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String phoneNumberInput = phoneNumber.getText().toString();
            String captchaInput = captcha.getText().toString();
            // && short-circuits, so when the number fails, the code is not checked and only one
            // toast appears.
            boolean checkResult = checkPhoneNumber(phoneNumberInput) && checkCaptcha(captchaInput);
            if (!checkResult) {
                return;
            }

            Map<String, Object> requestParam = new HashMap<>();
            requestParam.put("loginCode", captchaInput);
            requestParam.put("phoneNumber", phoneNumberInput);
            // The client id comes from stored preferences, and userType is always sent as 3.
            requestParam.put("clientId", SessionUtil.getPropertyPreference(getContext(), "clientId"));
            requestParam.put("userType", 3);
            final QMUITipDialog loadingDialog = new QMUITipDialog.Builder(getContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在加载")
                    .create();
            // The dialog is dismissed in both onFinish and onError, so it closes whichever way the
            // request ends.
            loadingDialog.show();
            // The answer may come after the user has left this page, when getContext() is null.
            final Context context = getContext().getApplicationContext();
            HttpUtils.doPostJson(getContext(), "https://www.parking-app.example/app_server/login/welcome", new HttpCallbackModelListener<String>() {
                @Override
                public void onFinish(String response) {
                    loadingDialog.dismiss();
                    ResultObj resultObj = JSONObject.parseObject(response, ResultObj.class);
                    // result_code BaseResultStatus.SUCCESS ("0") means success. Any other code shows
                    // the server's message.
                    if (BaseResultStatus.SUCCESS.equals(resultObj.getResult_code())) {
                        // On success, the result map supplies token, userId and userInfoId.
                        Map result = resultObj.getResult();
                        // The token is stored as a "token=..." cookie string for later requests.
                        SessionUtil.saveCookiePreference(context, "token=" + result.get("token"));
                        UserInfoParam user = new UserInfoParam();
                        user.setPhoneNumber(phoneNumberInput);
                        user.setUserId((String) result.get("userId"));
                        user.setUserInfoId((String) result.get("userInfoId"));
                        // The user record is saved as JSON under "user_model".
                        SessionUtil.savePropertyPreference(context, "user_model", JSONObject.toJSONString(user));
                        // Preferences are written even if the page is gone; popping happens only
                        // while the fragment is still attached.
                        if (isAdded()) {
                            popBackStack();
                        }
                    } else {
                        ShowToast.ShowShorttoast(context, resultObj.getResult_message());
                    }
                }

                @Override
                public void onError(Exception e) {
                    loadingDialog.dismiss();
                    ShowToast.ShowLongtoast(context, "网络异常");
                }
            }, requestParam);
        }
    }

    private void startCaptchaTimer() {
        // 60 s with 1 s ticks. CountDownTimer calls onTick at once, so the button is disabled
        // immediately, and the label shows whole seconds left, e.g. 59000 ms gives 59.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCaptcha.setEnabled(false);
                getCaptcha.setText("已发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                getCaptcha.setEnabled(true);
                getCaptcha.setText("重新发送");
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise keep running on this page's views after it is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    class SmsBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String phoneNumberInput = phoneNumber.getText().toString();
            if (!checkPhoneNumber(phoneNumberInput)) {
                return;
            }

            Map<String, Object> requestParam = new HashMap<>();
            requestParam.put("phoneNumber", phoneNumberInput);
            final Context context = getContext().getApplicationContext();
            // No loading dialog here; the only feedback is a toast in each callback.
            HttpUtils.doPostJsonNotCommon(getContext(), "https://www.parking-app.example/app_server/login/sendMess", new HttpCallbackModelListener<String>() {
                @Override
                public void onFinish(String response) {
                    ResultObj resultObj = JSONObject.parseObject(response, ResultObj.class);
                    if (BaseResultStatus.SUCCESS.equals(resultObj.getResult_code())) {
                        // The countdown starts only after the server confirms, so a failed send
                        // leaves the button enabled for a retry.
                        startCaptchaTimer();
                        ShowToast.ShowShorttoast(context, "短信发送成功");
                    } else {
                        ShowToast.ShowShorttoast(context, "短信发送失败");
                    }
                }

                @Override
                public void onError(Exception e) {
                    ShowToast.ShowShorttoast(context, "网络异常");
                }
            }, requestParam);
        }
    }

    private boolean checkPhoneNumber(String phoneNumberInput) {
        boolean isLegal = true;
        // The number must be exactly 11 characters: a single leading 1 followed by ten digits.
        // "12345678901" passes, while a 10-digit or letter-containing input shows the toast.
        if (StrUtil.isEmpty(phoneNumberInput) || 11 != phoneNumberInput.length() || !phoneNumberInput.matches("^((1)+\\d{10})$")) {
            isLegal = false;
            ShowToast.ShowShorttoast(getContext(), "请输入合法的手机号码");
        }
        return isLegal;
    }

    private boolean checkCaptcha(String captchaInput) {
        boolean isLegal = true;
        // The code must be exactly four digits: "0123" passes, and "123" or "12a4" fails.
        if (StrUtil.isEmpty(captchaInput) || !captchaInput.matches("^\\d{4}$")) {
            isLegal = false;
            ShowToast.ShowShorttoast(getContext(), "请输入4位数字验证码");
        }
        return isLegal;
    }
}
