/*
 * Starts a parking session either by scanning a parking QR code or by typing a six-digit space
 * number. Both paths end in scanRequest, which posts to the stop-car endpoint with only one of
 * qrCode or plateNumber filled. The scan path is chained: scanning asks for permission,
 * checkAndScan asks the server for unfinished orders, and only a clean success opens the capture
 * activity. That activity's result comes back through onActivityResult under REQUEST_CODE_SCAN.
 * unfinishFunc is shared by the order check and by scanRequest to send the user to a payment or
 * order detail screen. Each request shows a loading dialog that both of its callbacks dismiss.
 */
package com.ralrera.parking.parkinguser.fragment.method;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.fragment.order.OrderDetailFragment;
import com.ralrera.parking.parkinguser.fragment.pay.PayDetailFragment;
import com.ralrera.parking.parkinguser.fragment.position.PositionFragment;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.LoginCheckUtil;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.DialogClickListener;
import com.ralrera.parking.parkinguser.util.callback.HttpAbstractLoginCallbackModelListener;
import com.ralrera.parking.parkinguser.zxinglibrary.android.CaptureActivity;
import com.ralrera.parking.parkinguser.zxinglibrary.bean.ZxingConfig;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MethodFragment extends BaseFragment {
    /**
     * Links the startActivityForResult call in checkAndScan to the check in onActivityResult;
     * results arriving with any other request code are ignored here.
     */
    private static final int REQUEST_CODE_SCAN = 111;
    /**
     * The four view fields are injected by ButterKnife.bind in onCreateView and are null before it
     * runs.
     */
    @BindView(R.id.carNumber)
    EditText carNumber;
    @BindView(R.id.click)
    Button click;
    @BindView(R.id.scan)
    ImageView scan;
    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;

    @Override
    protected View onCreateView() {
        // The layout is inflated with no parent and returned as the fragment's view.
        View root = LayoutInflater
                .from(getActivity()).inflate(R.layout.fragment_method, null);
        // Binding has to come before the listeners below are attached, because scan, click and
        // mTopBar stay null until this call.
        ButterKnife.bind(this, root);
        QMUIStatusBarHelper.setStatusBarLightMode(getBaseFragmentActivity());
        initTopBar();

        // The scan icon starts the permission, order-check and capture chain, while the button
        // validates the typed number instead.
        scan.setOnClickListener((v) -> {
            scanning();
        });

        click.setOnClickListener((v) -> {
            clickPark();
        });

        return root;
    }

    /**
     * 初始化顶部
     */
    private void initTopBar() {
        // 加个返回
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
        mTopBar.setTitle("立即停车");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK capture for REQUEST_CODE_SCAN gets here. A null intent then returns
            // silently, and so does a cancelled scan.
            if (data != null) {
                String content = data.getStringExtra("codedContent");
                // The capture activity returns the decoded text under the extra "codedContent";
                // without it the user is told that no QR code was recognised.
                if(content == null) {
                    ShowToast.ShowDialogFail(getContext(),scan,"没有识别到二维码");
                    return;
                }
                // matches() needs the whole string to fit, so extra query parameters or a trailing
                // slash are rejected. Group 1 is "mid" followed by one or more letters or digits.
                // For example, content ending in "?code=midA7" yields the scan code "midA7", while
                // "?code=xyz1" fails the match.
                Pattern p = Pattern.compile("^https:\\/\\/service\\.example\\/app\\/\\?code=(mid[0-9a-zA-Z]+)$");
                Matcher m = p.matcher(content);

                boolean isMatch = m.matches();
                if(!isMatch) {
                    ShowToast.ShowDialogFail(getContext(),scan,"二维码有误");
                    return;
                }
                String scanCode = m.group(1);
                Log.i(getClass().getName(),scanCode);
                //用于停车码扫码停车
                scanRequest(scanCode,null);
            }
        }
    }

    /**
     * 申请相机权限，获得后检查订单并扫码
     */
    public void scanning() {
        // onGranted runs checkAndScan, and onDenied shows a dialog that can open the app's
        // permission settings. Coming back from settings does nothing, so after granting there the
        // user has to tap scan again.
        AndPermission.with(getContext())
                .runtime()
                .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        checkAndScan();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        new AlertDialog.Builder(getContext())
                                .setTitle("权限获取失败")
                                .setMessage("还请允许这些权限：相机，不然APP不能正常使用了呢，是否进入应用设置中进行权限中设置!")
                                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 如果用户同意去设置：
                                        AndPermission.with(getContext())
                                                //Go into [Permission Setting display]
                                                .runtime()
                                                .setting()
                                                .onComeback(() -> {
                                                    // Return to the application from the permission setting interface.
                                                })
                                                .start();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create()
                                .show();
                    }
                })
                .start();
    }

    /**
     * Posts an empty body to the unfinished-order check before any scan. A user with an open or
     * unpaid order is routed to it instead of starting another session.
     */
    private void checkAndScan() {
        //先请求判断是否有未完成的订单，有则弹窗提示，否则跳到扫码界面。
        HashMap<String, Object> request = new HashMap<>();
        final QMUITipDialog loadingDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
        loadingDialog.show();
        HttpUtils.doPostJson(
                getContext(),
                "https://service.example/parking_server/reserve/checkUnfinishedOrder/false",
                new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()){
                    @Override
                    public void onSuccess(ResultObj result) {
                        // Dismissing first in both callbacks means the loading dialog never stays
                        // on screen, whatever the outcome.
                        loadingDialog.dismiss();
                        // When checkLogin reports true, the callback stops here and shows nothing
                        // more.
                        if(LoginCheckUtil.checkLogin(result)) {
                            return;
                        }
                        Map<String, Object> map = result.getResult();
                        // An unfinished order takes priority over the result code. It is acted on
                        // whenever orderId is non-empty and unfinishOrderStatus is present, even
                        // if result_code is not SUCCESS.
                        if(map !=null && StrUtil.isNotEmpty((String)map.get("orderId"))
                                && map.get("unfinishOrderStatus")!=null){
                            String orderId = (String) map.get("orderId");
                            int unfinishOrderStatus = (int) map.get("unfinishOrderStatus");
                            unfinishFunc(orderId, unfinishOrderStatus);
                        }else if(BaseResultStatus.SUCCESS.equals(result.getResult_code())){
                            ShortcutBadger.removeCount(getContext());
                            Intent intent = new Intent(getContext(), CaptureActivity.class);
                            ZxingConfig config = new ZxingConfig();
                            config.setPlayBeep(true);//是否播放扫描声音
                            config.setShake(true);//是否震动
                            config.setDecodeBarCode(false);//是否扫描条形码
                            config.setReactColor(R.color.white);//设置扫描框四个角的颜色
                            config.setFrameLineColor(R.color.white);//设置扫描框边框颜色
                            config.setFullScreenScan(false);//是否全屏扫描
                            intent.putExtra("zxingConfig", config);

                            // Started for a result so that the decoded content comes back to
                            // onActivityResult with REQUEST_CODE_SCAN.
                            startActivityForResult(intent, REQUEST_CODE_SCAN);
                        }else {
                            // Any other response, including a missing result map with a
                            // non-success code, shows a generic server error.
                            ShowToast.ShowDialogFail(getContext(),mTopBar,"服务器错误");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        loadingDialog.dismiss();
                        ShowToast.ShowDialogFail(getContext(),mTopBar,"网络异常");
                    }
                }, request, getResultObjType());
    }

    /**
     * 提示未完成的订单，确认后跳转到对应的详情页
     * @param orderId
     * @param unfinishOrderStatus
     */
    private void unfinishFunc(String orderId,int unfinishOrderStatus) {
        // All three branches build the same bundle, with the order id under "ORDER_ID", and differ
        // only in target screen, text and badge. Status 8 opens PayDetailFragment and status 4
        // opens OrderDetailFragment, both with the unpaid-order text, a "去支付" button and a badge
        // count of 1. Any other status, for example 2, opens OrderDetailFragment with the
        // in-progress text and a "查看" button, and clears the badge.
        String title, message, positiveClickBtn;
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_ID",orderId);
        BaseFragment baseFragment;
        if (unfinishOrderStatus == 8) {
            baseFragment = new PayDetailFragment();
            title = "您有一笔未支付的订单";
            message = "您有未支付订单，需先完成支付，才能继续使用车位。是否要支付？";
            positiveClickBtn = "去支付";
            ShortcutBadger.applyCount(getContext(),1);
        } else if (unfinishOrderStatus == 4) {
            baseFragment = new OrderDetailFragment();
            title = "您有一笔未支付的订单";
            message = "您有未支付订单，需先完成支付，才能继续使用车位。是否要支付？";
            positiveClickBtn = "去支付";
            ShortcutBadger.applyCount(getContext(),1);
        } else {
            baseFragment = new OrderDetailFragment();
            title = "您有一笔未完结的订单";
            message = "您当前还有订单在进行中，是否要查看";
            positiveClickBtn = "查看";
            ShortcutBadger.removeCount(getContext());
        }
        // The target fragment is created and given its arguments now but is started only from
        // onConfirm; nothing here starts it when the user cancels.
        baseFragment.setArguments(bundle);
        ShowToast.ShowDialog(
                getContext(),
                new DialogClickListener(title,message,positiveClickBtn,"取消") {
                    @Override
                    public void onConfirm(QMUIDialog dialog) {
                        dialog.dismiss();
                        startFragment(baseFragment);
                    }
                }
        );
    }

    /**
     * 点击立即停车按钮
     */
    public void clickPark() {
        // Validation combines two checks: the trimmed length, and a regex run on the untrimmed
        // text. Because the pattern admits exactly six digits, " 123456" has a trimmed length of 6
        // yet fails and gets "车位号有误". "   " trims to 0 and gets "车位号不能为空", and "123456" passes and
        // is sent as plateNumber.
        String carNumberString = carNumber.getText().toString();
        int num = carNumberString.trim().length();
        Pattern p = Pattern.compile("^(\\d{6})$");
        Matcher m = p.matcher(carNumberString);
        boolean isMatch = m.matches();
        if(num == 6 && isMatch) {
            scanRequest(null,carNumberString);
        }else {
            String message = "";
            if(num==0) {
                message = "车位号不能为空";
            }else {
                message = "车位号有误";
            }
            // The failure tip has no button, so a delayed task posted on the click button closes
            // it after 1500 ms.
            QMUITipDialog dialog = new QMUITipDialog.Builder(getContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    .setTipWord(message)
                    .create();
            dialog.show();
            click.postDelayed(() -> {
                dialog.dismiss();
            }, 1500);
        }
    }

    /**
     * 扫码停车网络请求
     */
    private void scanRequest(String qrCode,String plateNumber) {
        // Both keys are always put, so the body carries the unused one as null: qrCode for a typed
        // number, plateNumber for a scan.
        Map<String, Object> map = new HashMap<>();
        map.put("qrCode", qrCode);
        map.put("plateNumber", plateNumber);
        final QMUITipDialog loadingDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
        loadingDialog.show();
        HttpUtils.doPostJson(
                getContext(),
                "https://service.example/parking_server/stopCar/scan",
                new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {
                    @Override
                    public void onSuccess(ResultObj result) {
                        loadingDialog.dismiss();
                        if(LoginCheckUtil.checkLogin(result)) {
                            return;
                        }
                        String businessCode;
                        // A response is treated as a success only when result_code is SUCCESS and
                        // the result map is non-empty. Everything else shows the server message, or
                        // "服务器错误" when that message is empty.
                        if (BaseResultStatus.SUCCESS.equals(result.getResult_code()) && CollUtil.isNotEmpty(result.getResult())) {
                            Map<String, Object> resultData = result.getResult();
                            businessCode = (String) resultData.get("businessCode");
                            // Only a non-empty businessCode is acted on; an empty one leaves the
                            // user with nothing after the loading dialog closes. Apart from "1",
                            // code "5" reuses unfinishFunc, codes "2", "3" and "4" show the server
                            // message as a long toast, and any other code shows nothing.
                            if(StrUtil.isNotEmpty(businessCode)) {
                                // Code "1" clears the badge and opens PositionFragment. It passes
                                // the space fields, the history array serialised back to a JSON
                                // string, and ruleDesc read from the nested parkingGroup object.
                                if ("1".equals(businessCode)) {
                                    ShortcutBadger.removeCount(getContext());
                                    Bundle bundle = new Bundle();
                                    bundle.putString("parkingSpacesId", (String) resultData.get("parkingSpacesId"));
                                    bundle.putString("positionNumber", (String) resultData.get("positionNumber"));
                                    bundle.putString("parkSpaceStatus", (String) resultData.get("parkSpaceStatus"));
                                    bundle.putString("parkLotName", (String) resultData.get("parkLotName"));
                                    bundle.putString("history",((JSONArray)resultData.get("history")).toJSONString());
                                    //获取收费规则
                                    String ruleDesc = ((JSONObject)resultData.get("parkingGroup")).getString("ruleDesc");
                                    bundle.putString("ruleDesc", ruleDesc);

                                    PositionFragment positionFragment = new PositionFragment();
                                    positionFragment.setArguments(bundle);
                                    startFragment(positionFragment);
                                } else if (!("2".equals(businessCode)
                                        || "3".equals(businessCode)
                                        || "4".equals(businessCode))) {
                                    // Reached for every code except "1" to "4". Only "5" acts,
                                    // routing to the unfinished order in the same way the pre-scan
                                    // check does.
                                    if ("5".equals(businessCode)) {
                                        String orderId = (String) resultData.get("orderId");
                                        int unfinishOrderStatus = (int) resultData.get("unfinishOrderStatus");
                                        unfinishFunc(orderId, unfinishOrderStatus);
                                    }
                                }else {
                                    // Only codes "2", "3" and "4" get here.
                                    ShortcutBadger.removeCount(getContext());
                                    //显示服务器的返回消息
                                    ShowToast.ShowLongtoast(getContext(), result.getResult_message());
                                }
                            }
                        } else {
                            //在弹窗中显示服务器的返回消息
                            String errMsg = StrUtil.isNotEmpty(result.getResult_message())?result.getResult_message():"服务器错误";
                            ShowToast.ShowDialogFail(getContext(), mTopBar, errMsg);
                        }
                    }

                    // A network failure gets a fixed message rather than the server's, since there
                    // is no response to read.
                    @Override
                    public void onError(Exception e) {
                        loadingDialog.dismiss();
                        ShowToast.ShowDialogFail(getContext(), mTopBar, "网络异常");
                    }
                }, map, getResultObjType());
    }
}
