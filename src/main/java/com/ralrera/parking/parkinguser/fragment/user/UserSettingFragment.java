/*
 * Shows the settings screen: a top bar with back navigation, a row that opens the legal policy
 * list, a button that opens account cancellation, and a version label. onCreateView binds the
 * views first, then initTopBar and initView use them. onClick starts a new UserPolicyFragment or
 * UserCancelFragment, depending on which registered view was tapped.
 */
package com.ralrera.parking.parkinguser.fragment.user;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;

public class UserSettingFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.policy)
    QMUILinearLayout policy;

    @BindView(R.id.user_cancel)
    TextView user_cancel;

    @BindView(R.id.current_version)
    TextView current_version;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_setting, null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        initView();
        return rootView;
    }

    private void initView() {
        policy.setOnClickListener(this);
        user_cancel.setOnClickListener(this);
        // The version label is set to a fixed string here; it is not read from the installed
        // package's version.
        current_version.setText("1.0.0");
    }


    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
        mTopBar.setTitle("设置");
    }

    @Override
    public void onClick(View v) {

        // Only policy and user_cancel are registered with this listener, so only these two ids can
        // arrive here; a new fragment is created on every tap.
        switch (v.getId()) {
            case R.id.policy:
                UserPolicyFragment userPolicyFragment = new UserPolicyFragment();
                startFragment(userPolicyFragment);
                break;

            case R.id.user_cancel:
                UserCancelFragment userCancelFragment = new UserCancelFragment();
                startFragment(userCancelFragment);
                break;

        }

    }


}
