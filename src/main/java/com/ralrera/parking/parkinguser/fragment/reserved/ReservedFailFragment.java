/*
 * Shows why a parking reservation failed and sets one button that either returns to the previous
 * screen or opens the user's unfinished order. The arguments supply the message ("errorMsg"), a
 * business code ("businessCode") and, for an unfinished order, "orderId" and "state". onCreateView
 * binds the views first, then fills them in initView and sets up the top bar, since both steps
 * read the bound fields.
 */
package com.ralrera.parking.parkinguser.fragment.reserved;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.define.BaseResultStatus;
import com.ralrera.parking.parkinguser.fragment.order.OrderDetailFragment;
import com.ralrera.parking.parkinguser.fragment.pay.PayDetailFragment;

public class ReservedFailFragment extends BaseFragment {

    @BindView(R.id.reserve_fail_error_msg)
    TextView errorMsg;

    @BindView(R.id.reserve_fail_button)
    QMUIRoundButton button;

    @BindView(R.id.reserve_fail_top_bar)
    QMUITopBarLayout mTopBar;

    @Override
    protected View onCreateView() {
        // The layout is inflated with no parent, and the fragment base class takes the returned
        // view as this screen's content.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_parking_reserved_fail, null);
        ButterKnife.bind(this, view);
        initView();
        initTopBar();
        return view;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
        mTopBar.setTitle("蜻停");
    }

    private void initView() {
        // Only an exact empty string is replaced by the generic "unknown error" text; any other
        // value is shown as given.
        errorMsg.setText("".equals(getArguments().getString("errorMsg")) ? "未知错误" : getArguments().getString("errorMsg"));
        View.OnClickListener listener;
        String text;
        // Code UN_FINISH_ORDER ("309") sends the user to an existing order; every other code just
        // returns to the previous screen.
        if (BaseResultStatus.UN_FINISH_ORDER.equals(getArguments().getString("businessCode"))) {
            String state = getArguments().getString("state");
            // One bundle is built here and captured by whichever lambda is chosen, so the order id
            // is read once, when the view is built, not at click time.
            Bundle bundle = new Bundle();
            bundle.putString("ORDER_ID", getArguments().getString("orderId"));
            // State "4" and any unlisted state both open OrderDetailFragment and differ only in
            // the label; state "8" alone opens PayDetailFragment.
            if ("4".equals(state)) {
                listener = v -> {
                    OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
                    orderDetailFragment.setArguments(bundle);
                    startFragmentAndDestroyCurrent(orderDetailFragment);
                };
                text = "去支付";
            } else if ("8".equals(state)) {
                listener = v -> {
                    PayDetailFragment payDetailFragment = new PayDetailFragment();
                    payDetailFragment.setArguments(bundle);
                    startFragmentAndDestroyCurrent(payDetailFragment);
                };
                text = "去支付";
            } else {
                listener = v -> {
                    OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
                    orderDetailFragment.setArguments(bundle);
                    startFragmentAndDestroyCurrent(orderDetailFragment);
                };
                text = "查看未完结订单";
            }
        } else {
            listener = v -> popBackStack();
            text = "返回";
        }

        // Every branch above assigns both text and listener, so both are always set before this
        // point.
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
