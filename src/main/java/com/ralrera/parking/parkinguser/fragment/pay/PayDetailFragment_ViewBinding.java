/*
 * Connects PayDetailFragment's annotated view fields to the views of an inflated layout and later
 * releases them. The constructor looks up each id in the source view and stores the typed result
 * in the matching target field, while unbind clears the same fields and the stored target. Every
 * field the fragment marks with @BindView is assigned here, so those fields must stay reachable
 * from this package.
 */
package com.ralrera.parking.parkinguser.fragment.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.ralrera.parking.parkinguser.R;

public class PayDetailFragment_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; null means the bindings were already cleared.
     */
    private PayDetailFragment target;

    @UiThread
    public PayDetailFragment_ViewBinding(PayDetailFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field when the view cannot be found or
        // typed as given, so a layout change that drops or retypes one of these views breaks
        // binding at this point.
        target.orderIdView = Utils.findRequiredViewAsType(source, R.id.orderIdView, "field 'orderIdView'", TextView.class);
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.go_pay = Utils.findRequiredViewAsType(source, R.id.go_pay, "field 'go_pay'", QMUIRoundButton.class);

        target.parking_address= Utils.findRequiredViewAsType(source, R.id.parking_address, "field 'parking_address'", TextView.class);
        target.parking_number= Utils.findRequiredViewAsType(source, R.id.parking_number, "field 'parking_number'", TextView.class);
        target.reserve_view= Utils.findRequiredViewAsType(source, R.id.reserve_view, "field 'reserve_view'", QMUILinearLayout.class);
        target.reserve_money= Utils.findRequiredViewAsType(source, R.id.reserve_money, "field 'reserve_money'", TextView.class);

        target.parking_view= Utils.findRequiredViewAsType(source, R.id.parking_view, "field 'parking_view'", QMUILinearLayout.class);
        target.parking_money= Utils.findRequiredViewAsType(source, R.id.parking_money, "field 'parking_money'", TextView.class);

        target.service_view= Utils.findRequiredViewAsType(source, R.id.service_view, "field 'service_view'", QMUILinearLayout.class);
        target.service_money= Utils.findRequiredViewAsType(source, R.id.service_money, "field 'service_money'", TextView.class);

        target.discount_view= Utils.findRequiredViewAsType(source, R.id.discount_view, "field 'discount_view'", QMUILinearLayout.class);
        target.discount_money= Utils.findRequiredViewAsType(source, R.id.discount_money, "field 'discount_money'", TextView.class);

        target.licenseNum= Utils.findRequiredViewAsType(source, R.id.licenseNum, "field 'licenseNum'", TextView.class);
        target.all_money= Utils.findRequiredViewAsType(source, R.id.all_money, "field 'all_money'", TextView.class);

        target.alipay_choose= Utils.findRequiredViewAsType(source, R.id.alipay_choose, "field 'alipay_choose'", TextView.class);
        target.wxpay_choose= Utils.findRequiredViewAsType(source, R.id.wxpay_choose, "field 'wxpay_choose'", TextView.class);

        target.alipay_view= Utils.findRequiredViewAsType(source, R.id.alipay_view, "field 'alipay_view'", QMUILinearLayout.class);
        target.wxpay_view= Utils.findRequiredViewAsType(source, R.id.wxpay_view, "field 'wxpay_view'", QMUILinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies and clears the target first, so a second call throws instead of running again.
        // After unbind, the fragment's view fields are null, and any later use of them in
        // PayDetailFragment throws NullPointerException.
        PayDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the same fields the constructor set, releasing the fragment's references to the
        // layout's views.
        target.orderIdView = null;
        target.mTopBar = null;
        target.go_pay = null;

        target.parking_address = null;
        target.parking_number = null;
        target.reserve_view = null;
        target.reserve_money = null;

        target.parking_view = null;
        target.parking_money = null;

        target.service_view = null;
        target.service_money = null;
        target.discount_view = null;

        target.discount_money = null;

        target.licenseNum = null;
        target.all_money = null;

        target.alipay_choose = null;

        target.wxpay_choose = null;
        target.alipay_view = null;
        target.wxpay_view = null;
    }
}
