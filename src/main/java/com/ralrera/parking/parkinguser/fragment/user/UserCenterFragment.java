/*
 * Shows the user center: a top bar with back and settings buttons, rows for orders, cars and
 * discounts, a logout button, and the user's masked phone number. onCreateView binds the views,
 * sets up the top bar, and registers this fragment as the click listener for the four clickable
 * views. It then reads the stored user model JSON from session preferences to fill in the phone
 * number. onClick dispatches on the view id, either starting a new list fragment or, for logout,
 * opening a confirmation dialog that clears the stored cookie and pops back.
 */
package com.ralrera.parking.parkinguser.fragment.user;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.fragment.carnumber.CarNumberFragment;
import com.ralrera.parking.parkinguser.fragment.discount.DiscountFragment;
import com.ralrera.parking.parkinguser.fragment.order.OrderListFragment;
import com.ralrera.parking.parkinguser.requestParam.UserInfoParam;
import com.ralrera.parking.parkinguser.session.SessionUtil;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.DialogClickListener;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.groupListView)
    QMUILinearLayout mGroupListView;

    @BindView(R.id.user_head)
    QMUILinearLayout user_head;


    @BindView(R.id.my_order)
    QMUILinearLayout my_order;

    @BindView(R.id.my_car)
    QMUILinearLayout my_car;

    @BindView(R.id.my_discount)
    QMUILinearLayout my_discount;

    @BindView(R.id.logout)
    TextView logout;


    @BindView(R.id.phoneNumberView)
    TextView phoneNumberText;


    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_center, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        logout.setOnClickListener(this);
        // The method reference and the plain this used for logout lead to the same onClick, so all
        // four views share one switch.
        my_order.setOnClickListener(this::onClick);
        my_car.setOnClickListener(this::onClick);
        my_discount.setOnClickListener(this::onClick);
        String user_model = SessionUtil.getPropertyPreference(getContext(), "user_model");
        // The stored user_model must exist and contain a phone number, because the parsed result
        // is used below without a null check. Masking keeps characters 0–2 and 7–10, so
        // 13812345678 is shown as 138****5678. A number shorter than 11 characters makes substring
        // throw.
        UserInfoParam userinfoModel = JSONObject.parseObject(user_model, UserInfoParam.class);
        // Mask the middle four digits of the phone number
        String maskedPhoneNumber = userinfoModel.getPhoneNumber().substring(0, 3) + "****" + userinfoModel.getPhoneNumber().substring(7, 11);
        phoneNumberText.setText(maskedPhoneNumber);

        return rootView;
    }


    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
        mTopBar.setTitle("个人中心");
        // The header row's background is set here along with the top bar, so initTopBar has to run
        // after binding has filled user_head.
        user_head.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk_user));
        // The settings button is given the id topbar_right_user_setting and has its own listener,
        // so it never reaches the switch in onClick.
        QMUIAlphaImageButton setting = mTopBar.addRightImageButton(R.mipmap.setting, R.id.topbar_right_user_setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new settings fragment is created on every tap; no instance is kept between
                // taps.
                UserSettingFragment settingFragment = new UserSettingFragment();
                startFragment(settingFragment);
            }
        });
    }


    @Override
    public void onClick(View v) {

        // Each case matches one of the four views registered in onCreateView; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.my_order:
                orderList();
                break;

            case R.id.my_car:
                carNumberList();
                break;

            case R.id.my_discount:
                disCountList();
                break;

            case R.id.logout:
                logout();
                break;

        }

    }

    private void disCountList() {
        DiscountFragment discountFragment = new DiscountFragment();
        startFragment(discountFragment);

    }

    private void carNumberList() {
        CarNumberFragment carNumberFragment = new CarNumberFragment();
        startFragment(carNumberFragment);

    }

    private void orderList() {
        OrderListFragment orderListFragment = new OrderListFragment();
        startFragment(orderListFragment);

    }

    private void logout() {
        ShowToast.ShowDialog(getContext(), new DialogClickListener("提示", "您是否要退出登录？", "退出登录", "取消") {
            @Override
            public void onConfirm(QMUIDialog dialog) {
                super.onConfirm(dialog);
                // The cookie is cleared before popping back, and only on confirm, so cancelling
                // the dialog keeps the user logged in.
                SessionUtil.removeCookiePreference(getContext());
                popBackStack();
            }
        });
    }
}
