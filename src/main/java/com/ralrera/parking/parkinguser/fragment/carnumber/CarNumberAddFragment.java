/*
 * Screen for adding one licence plate: a popup plate keyboard fills an InputView, and the submit
 * button posts the entered number to the licence history service. On success it returns to the
 * previous screen. The keyboard is created in initView and is dismissed on the back arrow, the
 * hardware back key, submit, and when input completes. ButterKnife binds the views in onCreateView
 * before initTopBar and initView use them.
 */
package com.ralrera.parking.parkinguser.fragment.carnumber;

import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parkingwang.keyboard.KeyboardInputController;
import com.parkingwang.keyboard.OnInputChangedListener;
import com.parkingwang.keyboard.PopupKeyboard;
import com.parkingwang.keyboard.view.InputView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.ResultObj;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.HttpAbstractLoginCallbackModelListener;

import java.util.HashMap;
import java.util.Map;

public class CarNumberAddFragment extends BaseFragment {
    @BindView(R.id.car_number_add_top_bar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.input_view)
    InputView mInputView;

    @BindView(R.id.new_energy_type)
    CheckBox mCheckBox;

    @BindView(R.id.car_number_add_submit)
    QMUIRoundButton submit;


    /**
     * Created in initView; the back handlers call it, so it must exist before any back press.
     */
    PopupKeyboard mPopupKeyboard;


    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_car_number_add, null);
        ButterKnife.bind(this, view);
        initTopBar();
        initView();
        return view;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> {
                    mPopupKeyboard.dismiss(getActivity());
                    popBackStack();
                }
        );
        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
        mTopBar.setTitle("添加车牌");

    }

    private void initView() {
        mPopupKeyboard = new PopupKeyboard(getContext());
        // attach links the keyboard to mInputView so its keys edit that field.
        mPopupKeyboard.attach(mInputView, getActivity());
        // The controller gets the check box through CheckBoxProxyImpl and registers its own click
        // listener on it.
        mPopupKeyboard.getController().setDebugEnabled(false)
                .setSwitchVerify(true)
                .bindLockTypeProxy(new CheckBoxProxyImpl(mCheckBox));
        mPopupKeyboard.getController().addOnInputChangedListener(new OnInputChangedListener() {
            @Override
            public void onChanged(final String number, final boolean isCompleted) {

                // isCompleted turns true once the plate is full, so the keyboard closes without
                // waiting for an explicit finish.
                if (isCompleted) {
                    mPopupKeyboard.dismiss(getActivity());
                }

            }

            @Override
            public void onCompleted(final String number, final boolean isAutoCompleted) {
                mPopupKeyboard.dismiss(getActivity());
            }
        });
        submit.setOnClickListener(view -> {
            mPopupKeyboard.dismiss(getActivity());
            Map<String, Object> map = new HashMap<>();
            // Same URL as CarNumberFragment.deleteCarNumber, which sends oldCarNumber instead;
            // here the number goes under newCarNumber, as getNumber returns it at click time.
            map.put("newCarNumber", mInputView.getNumber());
            HttpUtils.doPostJson(getContext(), "https://api.example/parking_server/userInfo/updateLicenseHistory",
                    new HttpAbstractLoginCallbackModelListener<ResultObj>(getFragmentListener()) {
                        @Override
                        public void onSuccess(ResultObj resultObj) {
                            // BaseResultStatus.SUCCESS ("0") is the success code. After popping,
                            // CarNumberFragment reloads the list in onResume.
                            if (BaseResultStatus.SUCCESS.equals(resultObj.getResult_code())) {
                                ShowToast.ShowShorttoast(getContext(), "添加成功");
                                popBackStack();
                            } else {
                                ShowToast.ShowShorttoast(getContext(), "添加失败");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // A network failure only shows a toast; the screen stays open with the
                            // number still entered.
                            ShowToast.ShowLongtoast(getContext(), "网络异常");
                        }
                    }, map, getResultObjType());
        });

    }

    /**
     * 键盘类型改变代理实现
     */
    public static class CheckBoxProxyImpl implements KeyboardInputController.LockNewEnergyProxy {
        /**
         * Kept so the keyboard controller can register its click listener on the check box.
         */
        private final CheckBox checkBox;

        public CheckBoxProxyImpl(final CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public void onNumberTypeChanged(final boolean isNewEnergyNumber) {

        }

        /**
         * The controller's listener replaces any click listener already set on the check box.
         */
        @Override
        public void setOnClickListener(final View.OnClickListener listener) {
            this.checkBox.setOnClickListener(listener);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The popup is dismissed before the fragment handles the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPopupKeyboard.dismiss(getActivity());
        }
        // Returning false leaves the back key unconsumed, so normal back handling still runs after
        // the keyboard closes.
        return false;
    }
}
