/*
 * Shows the amount paid once a payment has succeeded. onCreateView inflates the layout, binds the
 * views, switches the status bar to light mode, builds the top bar and then fills in the amount
 * from the fragment arguments. Both the top bar's back button and the finish button pop this
 * fragment off the back stack.
 */
package com.ralrera.parking.parkinguser.fragment.pay;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;

public class PaySuccessFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.moneyView)
    TextView moneyView;
    @BindView(R.id.finish)
    Button finish;


    @Override
    protected View onCreateView() {
        View fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pay_success, null);
        ButterKnife.bind(this, fragmentView);

        QMUIStatusBarHelper.setStatusBarLightMode(getBaseFragmentActivity());

        initTopBar();

        // Runs after ButterKnife.bind because it writes to moneyView, which is null until binding.
        initData();

        return fragmentView;
    }

    private void initData() {
        Bundle bundle = getArguments();
        // With no arguments at all, the amount keeps whatever text the layout gives it.
        if (bundle != null) {
            String moneyStr = bundle.getString("FINAL_MONEY");

            // A missing, empty or whitespace-only FINAL_MONEY argument is shown as "0.00".
            if (StrUtil.isBlank(moneyStr))
                moneyStr = "0.00";
            moneyView.setText(moneyStr);
        }

        // Routes clicks to onClick below, which checks the view id.
        finish.setOnClickListener(this::onClick);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
        mTopBar.setTitle("支付成功");
    }


    /**
     * Only the finish id is handled; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                popBackStack();
                break;
        }
    }
}
