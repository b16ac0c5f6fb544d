/*
 * Shows one parking space (lot name, space number, status), the user's masked phone number and a
 * chosen licence plate, and lets the user lower the space's lock for that plate. The fragment
 * arguments fill the screen and seed licencePlateList. The plate picker, the reload in onResume
 * and the park request all share that list and the carNumber text. onResume skips its first call,
 * since onCreateView runs before it and has already loaded the plates from the arguments. Each
 * later resume reloads the plates from the server. A successful park request opens the order
 * detail screen for the returned order id.
 */
package com.ralrera.parking.parkinguser.fragment.position;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.fragment.carnumber.CarNumberAddFragment;
import com.ralrera.parking.parkinguser.fragment.carnumber.CarNumberFragment;
import com.ralrera.parking.parkinguser.fragment.order.OrderDetailFragment;
import com.ralrera.parking.parkinguser.fragment.repair.RepairFragment;
import com.ralrera.parking.parkinguser.requestParam.UserInfoParam;
import com.ralrera.parking.parkinguser.session.SessionUtil;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.LoginCheckUtil;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.DialogClickListener;
import com.ralrera.parking.parkinguser.util.callback.HttpAbstractLoginCallbackModelListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.parkLotName)
    TextView parkLotName;
    @BindView(R.id.positionNumber)
    TextView positionNumber;
    @BindView(R.id.phoneNumber)
    TextView phoneNumber;
    @BindView(R.id.carNumber)
    TextView carNumber;
    @BindView(R.id.parkSpaceStatus)
    TextView parkSpaceStatus;
    @BindView(R.id.park_now)
    QMUIRoundButton park_now;
    @BindView(R.id.check_rule)
    TextView check_rule;

    /**
     * Parsed from the "user_model" session preference; only the phone number is read from it.
     */
    UserInfoParam userInfoParam;
    private String parkingSpacesId = null;// 车位id
    private String plateNumber = null;// 车牌号
    /**
     * Taken from the arguments and used as the start of the charging-rules dialog text.
     */
    private String ruleDesc;

    /**
     * Backs the picker. initData replaces this object, and refreshHistory then clears and refills
     * it in place, so the picker and the click handlers keep seeing the same list.
     */
    private List<String> licencePlateList = new ArrayList<>();
    private OptionsPickerView<String> pvLicencePlateOptions;
    /**
     * Assigned only inside the picker's customLayout callback; refreshHistory writes its label.
     */
    private TextView tvAdd;
    /**
     * Lets onResume tell the first resume, whose data came from the arguments, from returns to
     * this screen.
     */
    private boolean firstTime = true;

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_position, null);
        ButterKnife.bind(this, view);
        //状态栏亮色模式
        QMUIStatusBarHelper.setStatusBarLightMode(getBaseFragmentActivity());

        initTopBar();

        // Must run before the picker is built, because it replaces licencePlateList, which
        // setPicker then takes.
        initData();

        check_rule.setOnClickListener(this::onClick);
        park_now.setOnClickListener(this::onClick);
        carNumber.setOnClickListener(this::onClick);

        // 车牌选择控件初始化
        initLicencePlateOptions();

        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments the method returns early, and parkingSpacesId and ruleDesc stay null.
        if (bundle == null)
            return;
        String parkingSpacesId = bundle.getString("parkingSpacesId");
        String positionNumber = bundle.getString("positionNumber");
        String parkSpaceStatus = bundle.getString("parkSpaceStatus");
        String parkLotName = bundle.getString("parkLotName");
        String history = bundle.getString("history");
        ruleDesc = bundle.getString("ruleDesc");

        this.parkLotName.setText(parkLotName);
        this.positionNumber.setText("车位编号：" + positionNumber);

        // history is a JSON array of plate strings.
        licencePlateList = JSONObject.parseObject(history, List.class);

        // The first saved plate becomes the default choice; with no plates the field is left
        // empty.
        plateNumber = CollUtil.isEmpty(licencePlateList) ? "" : licencePlateList.get(0);
        this.carNumber.setText(plateNumber);

        //读取保存的用户信息
        String userInfo = SessionUtil.getPropertyPreference(this.getContext(), "user_model");
        userInfoParam = JSONObject.parseObject(userInfo, UserInfoParam.class);
        String phoneNumber = userInfoParam.getPhoneNumber();
        // Keeps the first three and the last four of eleven digits, e.g. "12345678901" becomes
        // "123****8901".
        phoneNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11);
        this.phoneNumber.setText(phoneNumber);

        this.parkSpaceStatus.setText(parkSpaceStatus);

        // The repair button and parkNow both read this field.
        this.parkingSpacesId = parkingSpacesId;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));

        // 标题右边的“报修”
        QMUILinearLayout linearLayout = new QMUILinearLayout(getContext());
        // White 2dp border with 3dp rounded corners around the "报修" label.
        linearLayout.setBorderColor(ContextCompat.getColor(getContext(), R.color.white));
        linearLayout.setBorderWidth(QMUIDisplayHelper.dp2px(getContext(), 2));
        linearLayout.setRadius(QMUIDisplayHelper.dp2px(getContext(), 3));

        TextView textView = new TextView(getContext());
        textView.setText("报修");
        // The size is given in pixels after converting 10dp, so the text scales with screen
        // density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, QMUIDisplayHelper.dp2px(getContext(), 10));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        linearLayout.addView(textView);
        linearLayout.setGravity(Gravity.CENTER);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RepairFragment fragment = new RepairFragment();

                Bundle bundle = new Bundle();
                // Reads the field at click time. initTopBar runs before initData, so a value
                // captured while the bar is built would still be null.
                bundle.putString("parkingSpacesId", parkingSpacesId);
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });
        // A fixed 36x20dp box, placed 16dp from the top and 10dp from the right edge of the bar.
        int width = QMUIDisplayHelper.dp2px(getContext(), 36);
        int height = QMUIDisplayHelper.dp2px(getContext(), 20);
        RelativeLayout.LayoutParams linearLayoutLp = new RelativeLayout.LayoutParams(width, height);
        linearLayoutLp.topMargin = QMUIDisplayHelper.dp2px(getContext(), 16);
        linearLayoutLp.rightMargin = QMUIDisplayHelper.dp2px(getContext(), 10);
        mTopBar.addRightView(linearLayout, R.id.topbar_repair, linearLayoutLp);

        mTopBar.setTitle("车位信息");
    }

    private void initLicencePlateOptions() {
        //条件选择器
        pvLicencePlateOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                // With no saved plates there is nothing to choose.
                if (licencePlateList.isEmpty())
                    return;
                // Only the first picker level is used; options1 indexes straight into
                // licencePlateList.
                carNumber.setText(licencePlateList.get(options1));
            }
        }).setLayoutRes(R.layout.licence_plate_pickerview_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);

                // Kept in a field so refreshHistory can relabel the link after a reload.
                tvAdd = (TextView) v.findViewById(R.id.tv_add);

                // With more than four plates, the link reads "管理车牌" and opens the plate list
                // instead of the add form. The click handler below uses the same threshold, and
                // refreshHistory sets the label again for a reloaded list.
                if (licencePlateList.size() > 4)
                    tvAdd.setText("管理车牌");

                final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);

                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData passes the current selection to onOptionsSelect, which writes
                        // the plate into carNumber before the picker closes.
                        pvLicencePlateOptions.returnData();
                        pvLicencePlateOptions.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvLicencePlateOptions.dismiss();
                    }
                });
                tvAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvLicencePlateOptions.dismiss();
                        // Opening another screen leads to onResume when the user comes back, and
                        // that reloads the plate list.
                        BaseFragment fragment = licencePlateList.size() > 4 ? new CarNumberFragment() : new CarNumberAddFragment();
                        startFragment(fragment);
                    }
                });
            }
        }).setTitleText("车牌选择").setTitleSize(20).isRestoreItem(true)
                .setDecorView((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content))
                .build();

        //设置车牌列表
        pvLicencePlateOptions.setPicker(licencePlateList);
    }

    /**
     * 刷新车牌列表
     */
    private void refreshHistory() {
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        final QMUITipDialog loadingDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
        loadingDialog.show();

        // The request sends an empty parameter map.
        Map<String, Object> params = new HashMap<String, Object>();

        HttpUtils.doPostJson(getContext(),"https://parking.example/server/userInfo/getLicenseHistory", new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {
            @Override
            public void onSuccess(ResultObj resultObj) {
                loadingDialog.dismiss();

                if(LoginCheckUtil.checkLogin(resultObj))//判断是否登录
                    return;
                // A response without a result map or a "history" entry counts as a server error.
                if(resultObj.getResult()!=null && resultObj.getResult().get("history")!=null) {
                    // prev and cur must be read before the list is cleared, because they are
                    // compared with the new list afterwards.
                    String prev = licencePlateList.size()>0?licencePlateList.get(0):"";
                    String cur = carNumber.getText().toString();
                    licencePlateList.clear();
                    // Each history element is cast to String as it is copied into the shared list.
                    JSONArray jsonArray = (JSONArray) resultObj.getResult().get("history");
                    for(Object plate:jsonArray){
                        licencePlateList.add((String)plate);
                    }
                    // Passes the list again so the picker shows the refreshed items.
                    pvLicencePlateOptions.setPicker(licencePlateList);
                    // Uses the same more-than-four threshold as the link's click handler.
                    tvAdd.setText(licencePlateList.size() > 4 ? "管理车牌" : "添加车牌");
                    // Example: if prev was "A" and the new list is ["B","A"], the default becomes
                    // "B". If the list is ["A","C"] and the user picked "C", the choice stays. If
                    // the picked "D" has been removed, the display resets to "A".
                    String first = licencePlateList.size()>0?licencePlateList.get(0):"";
                    if(!prev.equals(first))// 如果第一辆作为默认值的车发生改变则将默认值改为第一辆
                        carNumber.setText(first);
                    else if (!prev.equals(cur) && !licencePlateList.contains(cur))// 如果默认值仍为第一辆，但是刚才选的值已经被删除就将默认值改为第一辆
                        carNumber.setText(first);
                }else{
                    // The toast is anchored to the top bar.
                    ShowToast.ShowDialogFail(getContext(), mTopBar, "服务器异常");
                }
            }

            @Override
            public void onError(Exception e) {
                loadingDialog.dismiss();
                ShowToast.ShowDialogFail(getContext(), mTopBar, "网络异常");
            }
        }, params, getResultObjType());
    }

    @Override
    public void onResume() {
        // The first resume follows onCreateView, which has already filled the list from the
        // arguments. So only later resumes, such as a return from the plate screens, trigger a
        // reload.
        super.onResume();
        //更新车牌列表
        if (firstTime)
            firstTime = false;
        else
            refreshHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carNumber:
                // Despite its name, this opens the plate picker and not a keyboard.
                showInputKeyBoard();
                break;
            case R.id.park_now:// 立即降锁
                parkNow();
                break;
            case R.id.check_rule:// 查看规则
                checkRule();
                break;
        }
    }

    /**
     * 显示车牌选择器控件
     */
    private void showInputKeyBoard() {
        pvLicencePlateOptions.show();
    }

    /**
     * 查看收费规则
     */
    private void checkRule() {
        // The rules dialog shows ruleDesc followed by a fixed note on how booking and parking fees
        // split the total time.
        ShowToast.ShowDialog(getContext(), new DialogClickListener("收费规则说明", ruleDesc+"，目前预定和停车费用，使用同一套规则，按照总时间进行计算，各自费用按照时长比例划分", "知道了"));
    }

    private boolean checkPlateNumber(String plate) {
        // Blank plates fail with an "empty" message shown on the park button.
        if(StrUtil.isBlank(plate)) {
            ShowToast.ShowDialogFail(getContext(), park_now, "车牌号不能为空");
            return false;
        }
        // A plate fails if it has fewer than 7 characters or has an "I" or "O" after its first
        // character. For example, "京A12345" passes and "京A1O345" fails.
        if(plate.length()<7 || plate.indexOf("I")>0 || plate.indexOf("O")>0) {
            ShowToast.ShowDialogFail(getContext(), park_now, "请输入正确的车牌号");
            return false;
        }
        return true;
    }

    /**
     * 立即降锁
     */
    private void parkNow() {
        // Reads the plate shown on screen, so picker choices and reload corrections both apply.
        plateNumber = carNumber.getText().toString();  //传用户选择的车牌号
        if(!checkPlateNumber(plateNumber))
            return;

        Map<String, Object> params = new HashMap<String, Object>();
        // parkingSpacesId comes from the arguments and can be null if none were passed.
        params.put("parkingSpacesId", parkingSpacesId);
        params.put("plateNumber", plateNumber);

        final QMUITipDialog loadingDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
        loadingDialog.show();

        HttpUtils.doPostJson(getContext(),"https://parking.example/server/stopCar/park", new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {
            @Override
            public void onSuccess(ResultObj resultObj) {
                loadingDialog.dismiss();

                if(LoginCheckUtil.checkLogin(resultObj))//判断是否登录
                    return;

                // result_code SUCCESS ("0") means the lock was lowered, and the result then
                // carries "orderId".
                if(BaseResultStatus.SUCCESS.equals(resultObj.getResult_code())) {
                    // The order id is read from the result map and passed to the order detail
                    // screen.
                    final String orderId = (String) resultObj.getResult().get("orderId");
                    ShowToast.ShowDialogSuccess(getContext(), park_now, "降锁成功", 500);
                    // 提示显示后再跳转到订单详情
                    park_now.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putString("ORDER_ID", orderId);
                            OrderDetailFragment fragment = new OrderDetailFragment();
                            fragment.setArguments(bundle);
                            startFragment(fragment);
                        }
                    }, 500);
                } else {
                    // Shows the server's message when there is one, otherwise a generic
                    // server-error text.
                    String errMsg = StrUtil.isNotEmpty(resultObj.getResult_message())?resultObj.getResult_message():"服务器错误";
                    ShowToast.ShowDialogFail(getContext(), park_now, errMsg);
                }
            }

            @Override
            public void onError(Exception e) {
                loadingDialog.dismiss();
                // Network failures are reported on the top bar, while validation and server errors
                // are shown on the park button.
                ShowToast.ShowDialogFail(getContext(), mTopBar, "网络异常");
            }
        }, params, getResultObjType());
    }
}
