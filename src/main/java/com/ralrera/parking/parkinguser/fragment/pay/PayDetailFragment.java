/*
 * Shows the amount due for one parking order and starts payment through WeChat or Alipay. initData
 * reads the order id and optional discount list from the arguments, fetches the final fee and
 * fills the detail views. Tapping a payment row sets payType and its check mark. The pay button
 * sends orderId, payType and discountParams to payNow, which requests payment data and hands it to
 * the chosen SDK. An Alipay success, the server's already-paid code or the shared
 * Constants.paySuccess flag checked in onResume each lead to PaySuccessFragment, carrying the
 * total text shown in all_money.
 */
package com.ralrera.parking.parkinguser.fragment.pay;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.requestParam.DiscountParam;
import com.ralrera.parking.parkinguser.util.Constants;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.LoginCheckUtil;
import com.ralrera.parking.parkinguser.util.NumberUtil;
import com.ralrera.parking.parkinguser.util.PayResult;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.HttpAbstractLoginCallbackModelListener;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付
 */
public class PayDetailFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.orderIdView)
    TextView orderIdView;
    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.go_pay)
    QMUIRoundButton go_pay;

    @BindView(R.id.parking_address)
    TextView parking_address;
    @BindView(R.id.parking_number)
    TextView parking_number;
    @BindView(R.id.reserve_view)
    QMUILinearLayout reserve_view;
    @BindView(R.id.reserve_money)
    TextView reserve_money;
    @BindView(R.id.parking_view)
    QMUILinearLayout parking_view;
    @BindView(R.id.parking_money)
    TextView parking_money;
    @BindView(R.id.service_view)
    QMUILinearLayout service_view;
    @BindView(R.id.service_money)
    TextView service_money;
    @BindView(R.id.discount_view)
    QMUILinearLayout discount_view;

    @BindView(R.id.discount_money)
    TextView discount_money;
    @BindView(R.id.licenseNum)
    TextView licenseNum;
    @BindView(R.id.all_money)
    TextView all_money;

    @BindView(R.id.alipay_choose)
    TextView alipay_choose;
    @BindView(R.id.wxpay_choose)
    TextView wxpay_choose;

    @BindView(R.id.alipay_view)
    QMUILinearLayout alipay_view;
    @BindView(R.id.wxpay_view)
    QMUILinearLayout wxpay_view;

    /**
     * Created lazily by checkWXAPI and null until the first WeChat payment attempt, so every use
     * of it must come after that call.
     */
    private IWXAPI api = null;

    /**
     * 2 selects WeChat and 6 selects Alipay; the default matches wxpay_choose being preselected in
     * initData, and onClick keeps the two in step.
     */
    private int payType = 2;//默认微信支付
    /**
     * Parsed from the DISCOUNT_LIST argument; it stays null when that argument is blank and is
     * then sent to the pay endpoint as null.
     */
    private JSONArray discountParams;
    private String orderId;

    /**
     * Used only as a temporary while building the check-mark drawables; its last value belongs to
     * wxpay_choose.
     */
    Drawable mCheckMarkDrawable;

    @Override
    protected View onCreateView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View group = inflater.inflate(R.layout.fragment_pay_detail,
                null);

        // Binding must come before initTopBar and initData, because both read the annotated view
        // fields.
        ButterKnife.bind(this, group);
        QMUIStatusBarHelper.setStatusBarLightMode(getBaseFragmentActivity());

        initTopBar();
        initData();
        return group;
    }

    private void initData() {
        wxpay_view.setOnClickListener(this::onClick);
        alipay_view.setOnClickListener(this::onClick);
        go_pay.setOnClickListener(this::onClick);

        mCheckMarkDrawable = QMUIResHelper.getAttrDrawable(getContext(), R.attr.qmui_s_checkbox);
        // Explicit bounds are needed because setCompoundDrawables, unlike its intrinsic-bounds
        // variant, does not size the drawable itself.
        mCheckMarkDrawable.setBounds(0, 0, mCheckMarkDrawable.getIntrinsicWidth(), mCheckMarkDrawable.getIntrinsicHeight());
        alipay_choose.setCompoundDrawables(mCheckMarkDrawable, null, null, null);

        mCheckMarkDrawable = QMUIResHelper.getAttrDrawable(getContext(), R.attr.qmui_s_checkbox);
        mCheckMarkDrawable.setBounds(0, 0, mCheckMarkDrawable.getIntrinsicWidth(), mCheckMarkDrawable.getIntrinsicHeight());
        wxpay_choose.setCompoundDrawables(mCheckMarkDrawable, null, null, null);
        wxpay_choose.setSelected(true);

        Bundle arguments = getArguments();
        // The fragment must be started with arguments, or this line throws NullPointerException;
        // ORDER_ID is both displayed and sent in both server requests.
        orderId = arguments.getString("ORDER_ID");
        orderIdView.setText(orderId);
        String discountList = arguments.getString("DISCOUNT_LIST");
        if (StrUtil.isNotBlank(discountList)) {
            discountParams = JSONObject.parseArray(discountList);
        }
        // 获取最终支付金额
        Map<String, Object> param = new HashMap<>();
        param.put("orderId", orderId);
        //加载中
        final QMUITipDialog loadingDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
        // onSuccess and onError each dismiss this dialog first, so it closes whatever the outcome.
        loadingDialog.show();

        HttpUtils.doPostJson(getContext(), "https://www.parking-api.example/server/payInfo/getFinalPay", new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {

            @Override
            public void onSuccess(ResultObj resultObj) {
                loadingDialog.dismiss();
                // When checkLogin returns true, the response is dropped without filling any view.
                if (LoginCheckUtil.checkLogin(resultObj)) {
                    return;
                }
                String resultCode = resultObj.getResult_code();
                if (BaseResultStatus.SUCCESS.equals(resultCode)) {
                    Map<String, Object> result = resultObj.getResult();

                    // These casts expect fee and discountFee as BigDecimal, the text fields as
                    // String, parkingSpaces as a non-null JSON object and orderStatus as an
                    // Integer. Any other type throws ClassCastException, and a missing
                    // parkingSpaces or orderStatus throws NullPointerException.
                    BigDecimal finalMoney = (BigDecimal) result.get("fee");
                    String parkingAddress = (String) result.get("parkingAddress");
                    JSONObject parkingSpaces = (JSONObject) result.get("parkingSpaces");
                    String parkingSpacesNum = parkingSpaces.getString("parkingSpacesNum");
                    String licenseNum = (String) result.get("licenseNum");
                    String stopFee = (String) result.get("stopFee");
                    String reserveFee = (String) result.get("reserveFee");
                    BigDecimal discountFee = (BigDecimal) result.get("discountFee");
                    int status = (int) result.get("orderStatus");
                    // Local discounts are subtracted only for orderStatus 4 with a non-empty list.
                    // Each entry is subtracted in turn, and discountFee ends as their total.
                    // Example: fee 10.00 with discounts 3.00 and 2.00 gives 5.00 payable, and 5.00
                    // is shown as the discount.
                    if (status == 4
                            && CollUtil.isNotEmpty(discountParams)) {
                        discountFee = BigDecimal.ZERO;
                        for (Object object:discountParams) {
                            JSONObject jsonObj = (JSONObject) object;
                            DiscountParam discountParam = jsonObj.toJavaObject(DiscountParam.class);
                            discountFee = discountFee.add(discountParam.getDiscountFee());
                            finalMoney = finalMoney.subtract(discountParam.getDiscountFee());
                        }
                    }
                    // Clamps the payable amount so discounts larger than the fee never give a
                    // negative total: fee 3.00 with a 5.00 discount gives -2.00, which is set to
                    // zero.
                    if (finalMoney.compareTo(BigDecimal.ZERO)<=0) finalMoney = BigDecimal.ZERO;
                    parking_address.setText(parkingAddress);
                    parking_number.setText("车位编号：" + parkingSpacesNum);
                    PayDetailFragment.this.licenseNum.setText(licenseNum);
                    // The parking and reservation fee rows are made visible only when the server
                    // sends a non-blank value; otherwise their visibility stays as the layout sets
                    // it.
                    if (StrUtil.isNotBlank(stopFee)) {
                        parking_money.setText(stopFee);
                        parking_view.setVisibility(View.VISIBLE);
                    }
                    if (StrUtil.isNotBlank(reserveFee)) {
                        reserve_money.setText(reserveFee);
                        reserve_view.setVisibility(View.VISIBLE);
                    }

                    // Shows either the server's discountFee or the local entries' total.
                    if (discountFee != null) {
                        discount_money.setText(NumberUtil.getMoneyNumber(discountFee));
                        discount_view.setVisibility(View.VISIBLE);
                    }
                    // paySuccess and the already-paid branch of payNow later read this text as the
                    // FINAL_MONEY argument, so it must hold the formatted payable amount.
                    all_money.setText(NumberUtil.getMoneyNumber(finalMoney));

                } else {
                    // Falls back to a generic server-error message when the response carries none.
                    String message = "服务器错误";
                    if (StrUtil.isNotEmpty(resultObj.getResult_message())) {
                        message = resultObj.getResult_message();
                    }
                    ShowToast.ShowDialogFail(getContext(), mTopBar, message);
                }
            }

            @Override
            public void onError(Exception e) {
                loadingDialog.dismiss();
                // On a network failure the detail views stay unfilled and all_money keeps its
                // layout text.
                ShowToast.ShowDialogFail(getContext(), mTopBar, "网络异常");
            }
        }, param, getResultObjType());
    }

    /**
     * Adds a back button that pops this fragment, then sets the top bar's background and title.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
        mTopBar.setTitle("支付详情");
    }

    /**
     * 立即支付
     */
    public void payNow(String orderId, int payTypeGet, final JSONArray discountParams) {
        // Base path of the payment service. payType 2 appends the WeChat route and 6 the Alipay
        // route, while any other payType posts to this base path unchanged.
        String url = "https://www.parking-api.example/server";
        if (payTypeGet == 2) {//微信
            // checkWXAPI must run first, because isWXAppInstalledAndSupported and the later
            // sendReq both dereference api; if WeChat is not installed, no request is sent.
            checkWXAPI();
            if (!isWXAppInstalledAndSupported()) {
                ShowToast.ShowDialogInfo(getContext(), go_pay, "您还没有安装微信！请先安装微信");
                return;
            }
            url = "https://www.parking-api.example/server" + "/wechat/pay";
        }else if (payTypeGet == 6) {//支付宝
            url = "https://www.parking-api.example/server" + "/alipay/pay";
        }
        ShowToast.ShowDialogInfo(getContext(), go_pay, "获取订单中...", 750);
        // The request body holds the order, a fixed description text, the discount list (null when
        // none was passed) and the chosen payType.
        Map<String, Object> param = new HashMap<>();
        param.put("orderId", orderId);
        param.put("body", "蜻停-预订停车费用");
        param.put("discountParams", discountParams);
        param.put("payType", payTypeGet);
        HttpUtils.doPostJson(getContext(), url, new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {

            @Override
            public void onSuccess(ResultObj resultObj) {

                String resultCode = resultObj.getResult_code();
                if (BaseResultStatus.SUCCESS.equals(resultCode)) {
                    Map<String, Object> result = resultObj.getResult();
                    // The payment data sits under a nested result key inside the response's result
                    // map.
                    JSONObject payInfo = (JSONObject) result.get("result");
                    // WeChat is launched only when a non-empty prepayid came back. Each PayReq
                    // field is copied from the like-named response key, and sendReq hands the
                    // request to the WeChat app without waiting for its outcome.
                    if (payTypeGet == 2 && payInfo != null && StrUtil.isNotEmpty(payInfo.getString("prepayid"))) {
                        PayReq request = new PayReq();
                        request.appId = payInfo.getString("appid");
                        request.partnerId = payInfo.getString("partnerid");
                        request.prepayId = payInfo.getString("prepayid");
                        request.nonceStr = payInfo.getString("noncestr");
                        request.timeStamp = payInfo.getString("timestamp");
                        request.packageValue = payInfo.getString("package");
                        request.sign = payInfo.getString("sign");

                        api.sendReq(request);
                    }

                    /**
                     * 支付宝支付
                     */
                    else if (payTypeGet == 6 && payInfo != null && StrUtil.isNotEmpty(payInfo.getString("tradeNo"))) {
                        // Alipay runs only when a non-empty tradeNo came back, and that value is
                        // what payV2 receives as its order string.
                        final String orderInfo = payInfo.getString("tradeNo");

                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(getActivity());
                                // payV2 blocks until the Alipay flow ends and returns its outcome
                                // as a string map, which PayResult parses.
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());
                                Log.i("msp",alipay.getVersion());
                                PayResult payResult = new PayResult(result);
                                payResult.getResult();
                                String resultStatus = payResult.getResultStatus();

                                // The outcome is shown on the main thread: this one is the pay thread.
                                go_pay.post(() -> {
                                // 判断resultStatus 为9000则代表支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    paySuccess();
                                } else {
                                    // 8000 and 5000 both show an in-progress notice, 6001 shows a
                                    // cancellation notice, and any other status shows a failure
                                    // message.
                                    if(TextUtils.equals(resultStatus, "8000")||TextUtils.equals(resultStatus, "5000")){
                                        ShowToast.ShowDialogInfo(getContext(), go_pay, "正在处理中");
                                    }else if (TextUtils.equals(resultStatus, "6001")){
                                        ShowToast.ShowDialogInfo(getContext(), go_pay, "用户中途取消");
                                    }else {
                                        ShowToast.ShowDialogFail(getContext(), go_pay, "支付失败");
                                    }

                                }
                                });
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    } else {
                        // Reached when payInfo is missing, when the key for the chosen type is
                        // empty, or when payType is neither 2 nor 6.
                        ShowToast.ShowDialogFail(getContext(), go_pay, "服务器错误");
                    }
                }
                //服务器存在问题
                else if (BaseResultStatus.FAIL.equals(resultCode)) {
                    // FAIL shows the server's message. If the nested result is the string "1", the
                    // page is also closed 1500 ms later through a runnable posted on go_pay.
                    ShowToast.ShowDialogFail(getContext(), go_pay, resultObj.getResult_message());
                    if (resultObj.getResult() != null) {
                        Object result = resultObj.getResult().get("result");
                        if ("1".equals(result)) {
                            //延迟1.5s
                            go_pay.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //关闭fragment
                                    popBackStack();
                                }
                            }, 1500);
                        }
                    }

                } else if ("2".equals(resultCode)) {
                    //当前已经支付直接跳转
                    String finalMoney = all_money.getText().toString();
                    // Result code "2" skips both SDKs and opens the success page directly, passing
                    // the same all_money text that paySuccess passes.
                    Bundle bundle = new Bundle();
                    bundle.putString("FINAL_MONEY", finalMoney);
                    BaseFragment paySuccessFragment = new PaySuccessFragment();
                    paySuccessFragment.setArguments(bundle);
                    startFragmentAndDestroyCurrent(paySuccessFragment);
                } else {
                    ShowToast.ShowDialogFail(getContext(), go_pay, "服务器错误");
                }
            }

            @Override
            public void onError(Exception e) {
                // A network failure only shows a notice, and the pay button stays usable for
                // another attempt.
                ShowToast.ShowDialogFail(getContext(), go_pay, "网络异常");
            }
        }, param, getResultObjType());
    }

    private void checkWXAPI() {
        if (api == null) {
            // Created once, then reused by every later payment from this fragment.
            api = WXAPIFactory.createWXAPI(getContext(), "WX_APP_ID_PLACEHOLDER");
        }
    }

    private void paySuccess() {
        // Passes the displayed text rather than a number, so the success page receives whatever
        // initData wrote into all_money, or the layout's text if that request never completed.
        String finalMoney = all_money.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString("FINAL_MONEY", finalMoney);
        BaseFragment paySuccessFragment = new PaySuccessFragment();
        paySuccessFragment.setArguments(bundle);
        startFragmentAndDestroyCurrent(paySuccessFragment);
    }

    /**
     * 支付成功标记置位时，跳转到支付成功页
     */
    @Override
    public void onResume() {
        // Constants.paySuccess is shared static state. It is cleared before navigating, so one set
        // flag opens the success page only once, and the check runs on every resume of this
        // fragment.
        if (Constants.paySuccess) {
            Constants.paySuccess = false;
            paySuccess();
        }
        super.onResume();
    }

    // 是否已安装微信
    private boolean isWXAppInstalledAndSupported() {
        // Dereferences api, so callers must run checkWXAPI first, as payNow does.
        return api.isWXAppInstalled();
    }

    @Override
    public void onClick(View v) {
        // The two payment rows toggle the paired check marks so exactly one stays selected, and
        // payType follows the choice; go_pay pays with whatever payType and discount list are
        // current.
        switch (v.getId()) {
            case R.id.wxpay_view:
                payType = 2;
                alipay_choose.setSelected(false);
                wxpay_choose.setSelected(true);
                break;
            case R.id.alipay_view:
                payType = 6;
                wxpay_choose.setSelected(false);
                alipay_choose.setSelected(true);
                break;
            case R.id.go_pay:
                payNow(orderId, payType, discountParams);
                break;
        }
    }

}
