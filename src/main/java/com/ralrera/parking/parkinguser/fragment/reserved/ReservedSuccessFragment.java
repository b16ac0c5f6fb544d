/*
 * Shows a confirmed reservation from the bundle that ReservedProgressFragment fills on success:
 * order id, lot name, space number and latest hold time. Three buttons read the same bundle when
 * clicked: navigation opens an external map app at the stored coordinates, the guide map opens
 * GuideMapFragment on top of this screen with three image URLs, and order detail replaces this
 * screen with OrderDetailFragment. A dialog chosen by the lock type appears as soon as the view is
 * built.
 */
package com.ralrera.parking.parkinguser.fragment.reserved;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.collection.CollUtil;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.fragment.guidemap.GuideMapFragment;
import com.ralrera.parking.parkinguser.fragment.order.OrderDetailFragment;
import com.ralrera.parking.parkinguser.util.AppMarketUtils;
import com.ralrera.parking.parkinguser.util.ShowToast;
import com.ralrera.parking.parkinguser.util.callback.DialogClickListener;

import java.util.Arrays;

public class ReservedSuccessFragment extends BaseFragment {
    @BindView(R.id.reserve_success_top_bar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.reserve_success_order_id)
    TextView orderIdText;
    @BindView(R.id.reserve_success_lot_name)
    TextView lotName;
    @BindView(R.id.reserve_success_parking_number)
    TextView parkingNumber;
    @BindView(R.id.reserve_success_reserve_time)
    TextView reserveTime;
    @BindView(R.id.reserve_success_navigate)
    QMUIRoundButton navigate;
    @BindView(R.id.reserve_success_guide_map)
    QMUIRoundButton guideMap;
    @BindView(R.id.reserve_success_order_detail)
    QMUIRoundButton orderDetail;
    /**
     * Set from the groupCode argument in initView and read later by the guide-map click handler.
     */
    private String parkingGroupId;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_parking_reserved_success, null);
        ButterKnife.bind(this, root);
        initTopBar();
        initView();
        return root;
    }

    private void initTopBar() {
        // The back arrow pops this fragment off the stack.
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setBackground(ContextCompat.getDrawable(ReservedSuccessFragment.this.getContext(), R.mipmap.topbk));
        mTopBar.setTitle("蜻停");
    }

    private void initView() {
        Bundle arguments = getArguments();
        orderIdText.setText(arguments.getString("orderId"));
        lotName.setText(arguments.getString("parkingLotName"));
        parkingNumber.setText("车位编号: " + arguments.getString("positionCode"));
        reserveTime.setText("车位最晚保留时间: " + arguments.getString("reserveEndTime"));
        parkingGroupId = arguments.getString("groupCode");
        // Latitude and longitude are parsed from strings only when the button is clicked, and
        // latitude is passed first.
        navigate.setOnClickListener(view -> AppMarketUtils.startMapApp(getContext(), getActivity(), Double.parseDouble(arguments.getString("lat")),
                Double.parseDouble(arguments.getString("lng")), arguments.getString("parkingLotName")));
        guideMap.setOnClickListener(view -> {
            String positionCode = arguments.getString("positionCode");
            // The three image names are the group map, the parking map and the real map, joined
            // with "$$": for group G1 and position P2 they end in G1.png, G1_P2.png and G1_P2.png.
            String imgUrls = CollUtil.join(Arrays.asList(
                    "https://parking.example/positionFile/map/group/" + parkingGroupId + ".png",
                    "https://parking.example/positionFile/map/parking/" + parkingGroupId + "_" + positionCode + ".png",
                    "https://parking.example/positionFile/map/real/" + parkingGroupId + "_" + positionCode + ".png"), "$$");

            Bundle bundle = new Bundle();
            bundle.putString("GUIDE_MAP_URLS", imgUrls);
            GuideMapFragment guideMapFragment = new GuideMapFragment();
            guideMapFragment.setArguments(bundle);
            // startFragment keeps this screen underneath, unlike the order-detail button, which
            // destroys it.
            startFragment(guideMapFragment);
        });
        orderDetail.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // The order id is read from the arguments again at click time and passed under the key
            // ORDER_ID.
            bundle.putString("ORDER_ID", getArguments().getString("orderId"));
            OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
            orderDetailFragment.setArguments(bundle);
            startFragmentAndDestroyCurrent(orderDetailFragment);
        });
        // Lock type "2" asks the user to park in the reserved space; any other value, including an
        // empty one, says any free space will do.
        if ("2".equals(getArguments().getString("lockType"))) {
            ShowToast.ShowDialog(getContext(), new DialogClickListener("提示", "请在预订车位停车!"));
        } else {
            ShowToast.ShowDialog(getContext(), new DialogClickListener("提示", "您可以在任何空闲车位停车!"));
        }


    }

}
