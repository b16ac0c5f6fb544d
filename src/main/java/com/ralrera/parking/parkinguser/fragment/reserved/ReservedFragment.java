/*
 * Collects a parking reservation's details, namely the lot name, masked phone number, licence
 * plate and latest hold time, and sends them on to ReservedProgressFragment. onCreateView binds
 * the views, wires the click handlers, sets up the top bar and builds the plate picker. onResume
 * then reloads the user's plate history from the server into licencePlateList, which the picker,
 * the plate row's click handler and the "add" action all read. The phone number comes from the
 * session's stored user model, and the other values come from this fragment's arguments.
 */
package com.ralrera.parking.parkinguser.fragment.reserved;

import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.fragment.carnumber.CarNumberAddFragment;
import com.ralrera.parking.parkinguser.fragment.carnumber.CarNumberFragment;
import com.ralrera.parking.parkinguser.requestParam.UserInfoParam;
import com.ralrera.parking.parkinguser.session.SessionUtil;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.DialogClickListener;
import com.ralrera.parking.parkinguser.util.callback.HttpAbstractLoginCallbackModelListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

public class ReservedFragment extends BaseFragment {
    /**
     * These keys are read from this fragment's arguments and also used to fill the bundle sent to
     * ReservedProgressFragment; KEY_HISTORY is instead the key of the plate array in the server
     * result.
     */
    public static final String KEY_GROUP_CODE = "groupCode";

    public static final String KEY_PARK_LOT_NAME = "parkLotName";

    public static final String KEY_PHONE_NUMBER = "phoneNumber";

    public static final String KEY_RESERVE_TIME = "reserveTime";

    public static final String KEY_HISTORY = "history";

    public static final String KEY_LICENCE_PLATE = "licencePlate";

    public static final String KEY_RULE_DESC = "ruleDesc";

    @BindView(R.id.reserve_head_top)
    QMUILinearLayout headTop;

    @BindView(R.id.reserve_head_bottom)
    QMUILinearLayout headBottom;

    @BindView(R.id.separator_phone)
    View separatorPhone;

    @BindView(R.id.separator_license_plate)
    View separatorLicensePlate;

    @BindView(R.id.reserve_item_license_plate)
    QMUILinearLayout reserveItemLicensePlate;

    @BindView(R.id.reserve_submit)
    QMUIRoundButton submit;

    @BindView(R.id.reserve_top_bar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.reserve_licence_plate_text)
    TextView licencePlate;

    @BindView(R.id.reserve_phone_text)
    TextView phoneText;

    @BindView(R.id.reserved_park_lot_name)
    TextView reservedParkLotName;

    @BindView(R.id.reserved_time_text)
    TextView reservedTimeText;

    @BindView(R.id.rule_text)
    TextView ruleText;

    @BindView(R.id.reserved_time_tip)
    QMUIRadiusImageView reservedTimeTip;
    /**
     * Built once in initLicencePlateOptions; getHistory sets its rows again after each load.
     */
    private OptionsPickerView<String> pvLicencePlateOptions;
    /**
     * Assigned when the picker's custom layout is inflated, and relabelled by getHistory after
     * each load.
     */
    private TextView tvAdd;

    /**
     * Holds the plate history; getHistory clears it and refills it in server order, so index 0 is
     * the plate preselected after each load.
     */
    private ArrayList<String> licencePlateList = new ArrayList<>();
    /**
     * Reservation hold time in minutes, with a default of 60 when the argument is missing or below
     * 1.
     */
    private int reserveTime;
    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_parking_reserved, null);
        ButterKnife.bind(this, view);
        initView();
        initTopBar();
        // The picker is built before onResume, and getHistory, which runs from onResume, uses both
        // the picker and tvAdd.
        initLicencePlateOptions();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume brings in plates added or changed on the car number screens
        // this fragment opens, once the user returns.
        getHistory();
    }


    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
        mTopBar.setTitle("预订信息");
    }

    private void initView() {
        // The phone number comes from the user model JSON stored in session preferences under
        // "user_model", parsed into UserInfoParam.
        String phoneNumber = JSONObject.parseObject(SessionUtil.getPropertyPreference(getContext(), "user_model"), UserInfoParam.class).getPhoneNumber();
        // The top block hides its bottom corners and the bottom block hides its top corners, so
        // the two join as one rounded card.
        headTop.setRadius((int) getResources().getDimension(R.dimen.dp_5_76), QMUILinearLayout.HIDE_RADIUS_SIDE_BOTTOM);
        headBottom.setRadius((int) getResources().getDimension(R.dimen.dp_5_76), QMUILinearLayout.HIDE_RADIUS_SIDE_TOP);
        // 设置分割线drawable
        LayerDrawable separatorPhoneDrawable = QMUIDrawableHelper.createItemSeparatorBg(
                ContextCompat.getColor(getContext(), R.color.border_color),
                ContextCompat.getColor(getContext(), R.color.border_color),
                0,
                true
        );
        QMUIViewHelper.setBackgroundKeepingPadding(separatorPhone, separatorPhoneDrawable);

        LayerDrawable separatorLicensePlateDrawable = QMUIDrawableHelper.createItemSeparatorBg(
                ContextCompat.getColor(getContext(), R.color.border_color),
                ContextCompat.getColor(getContext(), R.color.border_color),
                0,
                true
        );
        QMUIViewHelper.setBackgroundKeepingPadding(separatorLicensePlate, separatorLicensePlateDrawable);
        // The click reads reserveTime and the plate text at click time, so it uses the defaulted
        // hold time and the plate selected last.
        submit.setOnClickListener(v -> {
            // 开始预订
            if (StrUtil.isBlank(licencePlate.getText().toString())) {
                ShowToast.ShowDialogFail(getContext(), submit, "车牌号不能为空");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_GROUP_CODE, getArguments().getString(KEY_GROUP_CODE));
                bundle.putString(KEY_PHONE_NUMBER, phoneNumber);
                bundle.putInt(KEY_RESERVE_TIME, reserveTime);
                bundle.putString(KEY_LICENCE_PLATE, licencePlate.getText().toString());
                ReservedProgressFragment reservedProgressFragment = new ReservedProgressFragment();
                reservedProgressFragment.setArguments(bundle);
                startFragment(reservedProgressFragment);
            }
        });
        reserveItemLicensePlate.setOnClickListener(v -> {
            // With no plate history the user goes straight to adding a plate instead of seeing an
            // empty picker.
            if (licencePlateList.size() == 0) {
                startFragment(new CarNumberAddFragment());
            } else {
                pvLicencePlateOptions.show();
            }
        });

        // Masks the middle four digits, so "13812345678" becomes "138****5678"; the number must
        // have at least 11 characters or substring throws.
        phoneText.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11));
        reservedParkLotName.setText(getArguments().getString(KEY_PARK_LOT_NAME));
        // getInt returns 0 for a missing key, and 0 falls under the check below, giving the
        // 60-minute default.
        reserveTime = getArguments().getInt(KEY_RESERVE_TIME);
        if (reserveTime < 1) {
            reserveTime = 60;
        }
        // The time is computed once, when the view is built, as now plus reserveTime minutes; at
        // 10:00:00 with 60 it reads "约" followed by that date and 11:00:00.
        reservedTimeText.setText("约" + DateFormatUtils.format(DateUtils.addMinutes(new Date(), reserveTime), "yyyy-MM-dd HH:mm:ss"));
        // The rule text is read from the arguments when the dialog opens.
        ruleText.setOnClickListener(
                v -> ShowToast.ShowDialog(
                        getContext(),
                        new DialogClickListener(
                                "预订费用说明",
                                getArguments().getString(KEY_RULE_DESC)
                        )
                )
        );

        reservedTimeTip.setClickable(true);
        reservedTimeTip.setOnClickListener(v -> {
            ShowToast.ShowDialog(
                    getContext(),
                    new DialogClickListener(
                            "最晚保留时间",
                            "保留最晚时间指的是，预定成功之后，系统将会为用户保留一个车位最晚到这个时间，用户需要在这个时间之前到达预定的车位，若逾期，系统会自动取消此次订单",
                            "知道了"
                    )
            );
        });

    }

    private void initLicencePlateOptions() {
        // Confirming a selection copies the plate at the first column's index into the plate text;
        // the other two columns are not used.
        pvLicencePlateOptions = new OptionsPickerBuilder(getContext(), (options1, option2, options3, v) -> {
            licencePlate.setText(licencePlateList.get(options1));
        }).setLayoutRes(R.layout.licence_plate_pickerview_options, v -> {
            final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
            tvAdd = (TextView) v.findViewById(R.id.tv_add);
            // Five or more plates switch the add action to plate management; the click handler
            // below uses the same threshold, and getHistory sets the label again for each load.
            if (licencePlateList.size() > 4) {
                tvAdd.setText("管理车牌");
            }
            final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
            tvFinish.setOnClickListener(v1 -> {
                // returnData passes the current selection to the callback above, and dismiss then
                // closes the picker.
                pvLicencePlateOptions.returnData();
                pvLicencePlateOptions.dismiss();
            });
            ivCancel.setOnClickListener(v1 -> pvLicencePlateOptions.dismiss());
            // Uses the same threshold as the label: more than four plates opens CarNumberFragment,
            // otherwise CarNumberAddFragment.
            tvAdd.setOnClickListener(v1 -> {
                pvLicencePlateOptions.dismiss();
                startFragment(licencePlateList.size() > 4 ? new CarNumberFragment() : new CarNumberAddFragment());
            });
        }).setTitleText("车牌选择").setTitleSize(20).isRestoreItem(true)
                .setDecorView((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        // The list is still empty here; the first getHistory result fills the rows.
        pvLicencePlateOptions.setPicker(licencePlateList);
    }

    private void getHistory() {
        HashMap<String, Object> params = new HashMap<>();
        // The request sends an empty JSON body, and the callback is given this fragment's listener
        // from getFragmentListener.
        HttpUtils.doPostJson(getContext(), "https://parking.example/api_server/userInfo/getLicenseHistory", new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {

            @Override
            public void onSuccess(ResultObj resultObj) {
                // The list is cleared on every success callback, even when the result code is not
                // SUCCESS.
                licencePlateList.clear();
                if (resultObj != null && BaseResultStatus.SUCCESS.equals(resultObj.getResult_code())) {
                    if (resultObj.getResult() != null && resultObj.getResult().get(KEY_HISTORY) != null) {
                        // The history entry is cast to a fastjson JSONArray, and each element is
                        // cast to String as it is added.
                        JSONArray jsonArray = (JSONArray) resultObj.getResult().get(KEY_HISTORY);
                        for (Object plate : jsonArray) {
                            licencePlateList.add((String) plate);
                        }
                        // The picker is set again so that it shows the reloaded list.
                        pvLicencePlateOptions.setPicker(licencePlateList);
                        tvAdd.setText(licencePlateList.size() > 4 ? "管理车牌" : "添加车牌");
                        if (licencePlateList.size() > 0) {
                            // The first plate in the history replaces the current selection on
                            // every reload.
                            licencePlate.setText(licencePlateList.get(0));
                        }

                    }
                } else {
                    // A result that is missing or has a non-success code shows a long "data fetch
                    // failed" toast.
                    ShowToast.ShowLongtoast(getContext(), "数据获取失败!");
                }
            }
            @Override
            public void onError(Exception e) {
                // Network or request errors show a long "network error" toast and leave the list
                // unchanged.
                ShowToast.ShowLongtoast(getContext(), "网络异常!");
            }
        }, params,getResultObjType());
    }
}
