/*
 * Drives the order, coupon and payment pages end to end through NVMainActivity against the server
 * set up by AppTestBase. Each test logs the same phone in and creates or changes orders directly
 * on the server with call (reserve, park, leave, cancel). It then opens pages by starting
 * fragments from the one on top and clicks views by id, waiting on the main looper for texts to
 * change. Outcomes are checked both on screen and in the server's recorded order state through
 * status and server.userState. Dialogs are found and tapped by their visible text through
 * ShadowDialog, and the activity built in start is torn down after each test.
 */
package com.ralrera.parking.parkinguser;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.ralrera.parking.parkinguser.base.BaseFragment;
import com.ralrera.parking.parkinguser.fragment.discount.DiscountFragment;
import com.ralrera.parking.parkinguser.fragment.guidemap.GuideMapFragment;
import com.ralrera.parking.parkinguser.fragment.login.LoginFragment;
import com.ralrera.parking.parkinguser.fragment.map.MapFragment;
import com.ralrera.parking.parkinguser.fragment.order.OrderDetailFragment;
import com.ralrera.parking.parkinguser.fragment.order.OrderListFragment;
import com.ralrera.parking.parkinguser.fragment.order.dialog.QrCodeDialog;
import com.ralrera.parking.parkinguser.fragment.pay.PayDetailFragment;
import com.ralrera.parking.parkinguser.fragment.pay.PaySuccessFragment;
import com.ralrera.parking.parkinguser.requestParam.DiscountParam;
import com.ralrera.parking.parkinguser.session.SessionUtil;
import com.ralrera.parking.parkinguser.vo.DiscountInfo;
import com.ralrera.parking.parkinguser.vo.OrderInfoVo;
import com.ralrera.parking.parkinguser.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class OrderAndPayTest extends AppTestBase {
    private static final String PHONE = "13800000021";
    /**
     * null until start runs. Also paused and resumed by weChatAnswers.
     */
    private ActivityController<NVMainActivity> controller;

    @After
    public void closeActivity() {
        if (controller != null) {
            // Runs the lifecycle in order (pause, stop, destroy) so the activity does not outlive
            // its test.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void orderDetailFollowsReservedParkingAndPaidStates() {
        login(PHONE);
        // 125 minutes are held, which is shown below as 02:05 since 125 = 2 × 60 + 5.
        String id = call("reserve/newReserve", "lockPositionCode", "G1", "licensePlate", "京A12345", "reseveTime", 125).getString("orderId");
        NVMainActivity a = start();
        open(a, detail(id));
        // one task at a time: the held span (125 min) shows until the live timer's first tick counts from the start
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!"已预订".equals(peek(a, R.id.order_detail_value_orderStatusName)) && System.currentTimeMillis() < end) {
            // peek reads the screen without running the looper, so the held span can be checked
            // after the status appears and before later tasks change it. The loop sleeps only
            // while the queue is empty.
            if (main.isIdle()) sleep(); else main.runOneTask();
        }
        assertEquals("02:05", peek(a, R.id.order_item_reseved_reserveTime));
        // Once the looper runs freely, the timer replaces 02:05 with 00:00.
        waitFor(() -> "00:00".equals(text(a, R.id.order_item_reseved_reserveTime)));
        assertTrue(text(a, R.id.order_item_last_time).startsWith("车位最晚保留到"));
        // The pay button stays hidden while the order is only reserved.
        assertEquals(View.GONE, view(a, R.id.order_item_pay_submit).getVisibility());

        click(a, R.id.guide_map);
        assertTrue(current(a) instanceof GuideMapFragment);
        // GUIDE_MAP_URLS holds URLs joined by $$. split takes a regex, so each $ is escaped. Three
        // maps are expected, and the second must be the G1 one.
        List<String> urls = Arrays.asList(current(a).getArguments().getString("GUIDE_MAP_URLS").split("\\$\\$"));
        assertEquals(3, urls.size());
        assertTrue(urls.get(1).endsWith("/positionFile/map/parking/G1_100101.png"));
        a.onBackPressed();
        // The wait needs the status text as well as the page, so the detail view is filled again
        // before the next click.
        waitFor(() -> current(a) instanceof OrderDetailFragment && "已预订".equals(text(a, R.id.order_detail_value_orderStatusName)));

        // Makes a geo: intent resolvable before the map button is tapped. The started intent must
        // carry the lot's coordinates.
        installMapApp();
        click(a, R.id.stop_openMap_submit);
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("geo:39.90923,116.397428"));

        click(a, R.id.order_item_stop_car_submit);
        // press taps the labelled button in the newest showing dialog that has it.
        press("确认降锁");
        waitFor(() -> "停车中".equals(text(a, R.id.order_detail_value_orderStatusName)));
        assertTrue(shown("降锁成功"));
        assertTrue(shown("重要"));
        // Lowering the lock moves the server order to status 3 while the page shows 停车中.
        assertEquals(3, status(id));
        click(a, R.id.order_item_qrcode_submit);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof QrCodeDialog && qr.isShowing());
        // The dialog has drawn a QR image into qr_code_show.
        assertNotNull(((ImageView) qr.findViewById(R.id.qr_code_show)).getDrawable());
        qr.dismiss();

        click(a, R.id.order_item_force_leave_submit);
        press("离场");
        waitFor(() -> "已完成".equals(text(a, R.id.order_detail_value_orderStatusName)));
        // A forced leave ends the order at status 6, with 0.00 paid and no discount.
        assertEquals(6, status(id));
        assertEquals("已付金额", text(a, R.id.pay_text_id));
        assertEquals("0.00", text(a, R.id.order_item_totalFee));
        assertEquals("暂无优惠", text(a, R.id.order_item_discount));
    }

    @Test
    public void cancelInAppAndReloadWhenServerPushesOnShow() throws Exception {
        login(PHONE);
        String id = call("reserve/newReserve", "lockPositionCode", "G1", "licensePlate", "京A12345").getString("orderId");
        NVMainActivity a = start();
        open(a, detail(id));
        waitFor(() -> "已预订".equals(text(a, R.id.order_detail_value_orderStatusName)));
        // The cancel action is found by its text inside the top bar.
        find(view(a, R.id.order_detail_topbar), "取消").performClick();
        press("确定");
        waitFor(() -> "已取消".equals(text(a, R.id.order_detail_value_orderStatusName)));
        // Cancelling in the app moves the server order to status 7.
        assertEquals(7, status(id));

        a.onBackPressed();
        waitFor(() -> current(a) instanceof MapFragment);
        // A second reservation, on G2. After the server-side cancel below, the page shows it as
        // 待支付 with 6.00 due.
        String billed = call("reserve/newReserve", "lockPositionCode", "G2", "licensePlate", "京A12345").getString("orderId");
        OrderDetailFragment page = detail(billed);
        open(a, page);
        waitFor(() -> "已预订".equals(text(a, R.id.order_detail_value_orderStatusName)));
        // socketOpen is private, so it is read by reflection. The server-side cancel waits until
        // the page is listening, so the push can reach it.
        Field open = OrderDetailFragment.class.getDeclaredField("socketOpen");
        open.setAccessible(true);
        waitFor(() -> {
            try {
                return open.getBoolean(page);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        // The cancel is made on the server, not in the app, so the page can only learn of it from
        // the push and reload.
        call("reserve/cancelReserve", "orderId", billed);
        waitFor(() -> "待支付".equals(text(a, R.id.order_detail_value_orderStatusName)));
        assertEquals(View.VISIBLE, view(a, R.id.order_item_pay_submit).getVisibility());
        assertEquals("6.00", text(a, R.id.order_item_sumFee));
    }

    @Test
    public void unpaidOrderPicksCouponByThresholdAndPaysThroughWeChatCallback() {
        login(PHONE);
        // An order parked at G2 and left at once: status 4 with 6.00 due.
        String id = unpaidG2Order();
        NVMainActivity a = start();
        open(a, detail(id));
        // 请选择 shows that no coupon has been chosen yet.
        waitFor(() -> "待支付".equals(text(a, R.id.order_detail_value_orderStatusName)) && "请选择".equals(text(a, R.id.order_item_discount)));
        assertEquals("6.00", text(a, R.id.order_item_totalFee));

        // The 20.00 coupon needs a total of 50.00 (满50.00元可用), and 6.00 is below that, so tapping
        // it leaves the coupon list open.
        pickCoupon(a, "20.00");
        assertTrue(current(a) instanceof DiscountFragment);
        // 10.00 exceeds the 6.00 due. The discount still reads -¥10.00, while the total is clamped
        // at 0.00.
        pickCoupon(a, "10.00");
        waitFor(() -> current(a) instanceof OrderDetailFragment && "待支付".equals(text(a, R.id.order_detail_value_orderStatusName)));
        assertEquals("-¥10.00", text(a, R.id.order_item_discount));
        assertEquals("0.00", text(a, R.id.order_item_totalFee));

        click(a, R.id.order_item_discount);
        // Reopening the list shows the earlier pick as selected. discount_no_use clears it and
        // restores 6.00.
        waitFor(() -> rows(a, R.id.discountView).size() == 3);
        assertTrue(row(a, "10.00").findViewById(R.id.discount_checked).isSelected());
        click(a, R.id.discount_no_use);
        waitFor(() -> current(a) instanceof OrderDetailFragment && "请选择".equals(text(a, R.id.order_item_discount)));
        assertEquals("6.00", text(a, R.id.order_item_totalFee));

        // 5.00 off 6.00 leaves 1.00. The pay page repeats this: all_money 1.00 = parking_money
        // 6.00 − discount_money 5.00.
        pickCoupon(a, "5.00");
        waitFor(() -> current(a) instanceof OrderDetailFragment && "1.00".equals(text(a, R.id.order_item_totalFee)));
        click(a, R.id.order_item_pay_submit);
        waitFor(() -> current(a) instanceof PayDetailFragment && "1.00".equals(text(a, R.id.all_money)));
        assertEquals("5.00", text(a, R.id.discount_money));
        assertEquals("6.00", text(a, R.id.parking_money));

        click(a, R.id.go_pay);
        // With no WeChat app installed, go_pay shows this notice and the order stays at status 4.
        assertTrue(shown("您还没有安装微信！请先安装微信"));
        assertEquals(4, status(id));
        // Only the callback moves the page: a user cancel keeps PayDetailFragment, and success
        // opens PaySuccessFragment showing 1.00.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(current(a) instanceof PayDetailFragment);
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertTrue(current(a) instanceof PaySuccessFragment);
        assertEquals("1.00", text(a, R.id.moneyView));
    }

    @Test
    public void payDetailClampsSeveralCouponsAndPaysWhenNothingIsLeft() {
        login(PHONE);
        String id = unpaidG2Order();
        List<DiscountParam> coupons = new ArrayList<>();
        // Only coupons with a zero threshold are passed. They total 15.00 against 6.00 due, so
        // all_money is clamped to 0.00.
        for (Object c : server.userState(PHONE).getJSONArray("coupons")) {
            JSONObject coupon = (JSONObject) c;
            if (coupon.getBigDecimal("threshold").signum() == 0) {
                coupons.add(new DiscountParam(coupon.getString("discountId"), coupon.getBigDecimal("discountFee"), 1));
            }
        }
        NVMainActivity a = start();
        Bundle args = new Bundle();
        args.putString("ORDER_ID", id);
        // DISCOUNT_LIST carries the chosen coupons as a JSON array, so the coupon page is skipped.
        args.putString("DISCOUNT_LIST", JSONObject.toJSONString(coupons));
        open(a, fragment(new PayDetailFragment(), args));
        waitFor(() -> "0.00".equals(text(a, R.id.all_money)));
        assertEquals("15.00", text(a, R.id.discount_money));

        click(a, R.id.alipay_view);
        // With nothing left to pay, the alipay_view path completes in the app and the server marks
        // the order 6.
        click(a, R.id.go_pay);
        waitFor(() -> current(a) instanceof PaySuccessFragment);
        assertEquals("0.00", text(a, R.id.moneyView));
        assertEquals(6, status(id));

        // The pay page is opened again for the paid order without DISCOUNT_LIST. It still shows
        // 0.00 and reaches PaySuccessFragment.
        open(a, fragment(new PayDetailFragment(), args("ORDER_ID", id)));
        waitFor(() -> current(a) instanceof PayDetailFragment && "0.00".equals(text(a, R.id.all_money)));
        click(a, R.id.alipay_view);
        click(a, R.id.go_pay);
        waitFor(() -> current(a) instanceof PaySuccessFragment);

        open(a, detail(id));
        waitFor(() -> "已完成".equals(text(a, R.id.order_detail_value_orderStatusName)));
        // The detail page keeps the full 15.00 discount even though only 6.00 was billed.
        assertEquals("-¥15.00", text(a, R.id.order_item_discount));
        assertEquals("0.00", text(a, R.id.order_item_totalFee));
        assertEquals("6.00", text(a, R.id.order_item_sumFee));
    }

    @Test
    public void payShowsServerRefusalAndAlipayLeavesOrderUnpaid() {
        login(PHONE);
        // This order is still parking, so paying it is refused with 订单当前不能支付.
        String parking = call("stopCar/park", "parkingSpacesId", "101", "plateNumber", "京A12345").getString("orderId");
        NVMainActivity a = start();
        open(a, fragment(new PayDetailFragment(), args("ORDER_ID", parking)));
        waitFor(() -> "中心广场停车场".equals(text(a, R.id.parking_address)));
        click(a, R.id.alipay_view);
        click(a, R.id.go_pay);
        waitFor(() -> shown("订单当前不能支付"));
        // Advances the looper's clock 1.5 s so the page's delayed return to MapFragment runs.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(current(a) instanceof MapFragment);

        call("stopCar/leave", "orderId", parking);
        String id = unpaidG2Order();
        open(a, fragment(new PayDetailFragment(), args("ORDER_ID", id)));
        waitFor(() -> current(a) instanceof PayDetailFragment && "6.00".equals(text(a, R.id.all_money)));
        click(a, R.id.alipay_view);
        click(a, R.id.go_pay);
        // Either message is accepted. The server order ends at status 8 and the page stays open.
        waitFor(() -> shown("正在处理中") || shown("支付失败"));
        assertEquals(8, status(id));
        assertTrue(current(a) instanceof PayDetailFragment);
    }

    @Test
    public void orderListPagesRefreshesOpensAndDeletes() {
        login(PHONE);
        List<String> ids = new ArrayList<>();
        // Eleven finished orders, with ids[0] the oldest. The list shows newest first, so a first
        // page of ten holds ids[10] down to ids[1].
        for (int i = 0; i < 11; i++) {
            String id = call("stopCar/park", "parkingSpacesId", "101", "plateNumber", "京A12345").getString("orderId");
            call("stopCar/leave", "orderId", id);
            ids.add(id);
        }
        NVMainActivity a = start();
        click(a, R.id.user);
        click(a, R.id.my_order);
        RecyclerView list = view(a, R.id.orderRecyclerView);
        // id() gives null past the adapter's data, so a 10-row page has index 9 filled and index
        // 10 empty.
        waitFor(() -> id(list, 9) != null);
        assertNull(id(list, 10));
        assertEquals(ids.get(10), id(list, 0));
        assertEquals("已完成", text(rows(a, R.id.orderRecyclerView).get(0), R.id.order_text_state));

        String reserved = call("reserve/newReserve", "lockPositionCode", "G1", "licensePlate", "京A12345").getString("orderId");
        QMUIPullRefreshLayout pull = view(a, R.id.order_pull_to_refresh);
        // Drags from y=20 to y=400 and releases. The 2 s idle lets the layout animate and start
        // its refresh.
        touch(pull, MotionEvent.ACTION_DOWN, 20);
        touch(pull, MotionEvent.ACTION_MOVE, 200);
        touch(pull, MotionEvent.ACTION_MOVE, 400);
        touch(pull, MotionEvent.ACTION_UP, 400);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // After the refresh, the first page begins with the new reservation.
        waitFor(() -> reserved.equals(id(list, 0)));
        assertEquals("已预订", text(rows(a, R.id.orderRecyclerView).get(0), R.id.order_text_state));

        nextPageNotLoggedInThenRetried(a, list, pull, OrderListFragment.class);
        // page 1 was full, so page 2 is asked for again; its 2 rows end the paging (no footer left)
        waitFor(() -> {
            // Scrolling to the last item makes the list load the next page.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // 12 = page 1 (the reservation plus ids[10]..ids[2]) + page 2 (ids[1] and ids[0]),
            // which puts ids[0] last.
            return list.getAdapter().getItemCount() == 12 && id(list, 11) != null;
        });
        assertEquals(ids.get(0), id(list, 11));

        list.scrollToPosition(0);
        // With a condition that is already true, waitFor only idles the looper once, so the
        // scrolled rows are laid out.
        waitFor(() -> true);
        // Row 1 is ids[10]. A long press asks to delete it.
        rows(a, R.id.orderRecyclerView).get(1).performLongClick();
        press("确认");
        long end = System.currentTimeMillis() + 10000;
        while (!ids.get(9).equals(id(list, 1)) && System.currentTimeMillis() < end) {
            // Each turn advances the looper's clock 50 ms, so delayed removal work can run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep();
        }
        assertEquals(ids.get(9), id(list, 1));
        // The server now has 11 of the 12 orders, and status returns -1 for the deleted one.
        assertEquals(11, server.userState(PHONE).getJSONArray("orders").size());
        assertEquals(-1, status(ids.get(10)));

        // After the delete, row 1 is ids[9]. A plain click opens its detail.
        rows(a, R.id.orderRecyclerView).get(1).performClick();
        waitFor(() -> current(a) instanceof OrderDetailFragment && ids.get(9).equals(text(a, R.id.order_detail_value_Id)));

        // back from the detail shows the same rows
        a.onBackPressed();
        waitFor(() -> current(a) instanceof OrderListFragment);
        // The list is looked up again after going back instead of reusing the earlier view.
        RecyclerView again = view(a, R.id.orderRecyclerView);
        assertEquals(reserved, id(again, 0));
        assertEquals(ids.get(9), id(again, 1));
    }

    @Test
    public void couponListShowsUserCouponsAndEndsAfterShortPage() {
        login(PHONE);
        NVMainActivity a = start();
        click(a, R.id.user);
        click(a, R.id.my_discount);
        // The user starts with three coupons.
        waitFor(() -> rows(a, R.id.discountView).size() == 3);
        // Opened from the user page rather than from an order, so the no-use option is hidden.
        assertEquals(View.GONE, view(a, R.id.discount_no_use).getVisibility());
        assertEquals("满50.00元可用", text(row(a, "20.00"), R.id.discount_condition));
        assertEquals("无门槛", text(row(a, "5.00"), R.id.discount_condition));
        waitFor(() -> true);
        RecyclerView list = view(a, R.id.discountView);
        // Scrolls past the last row. The first page was short (3 < 10), so no further load adds
        // items.
        list.scrollToPosition(3);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, view(a, R.id.discount_pull_to_refresh).getVisibility());
        assertEquals(View.GONE, view(a, R.id.discount_emp_layout).getVisibility());

        row(a, "10.00").findViewById(R.id.discount_checked_btn).performClick();
        // Tapping the use button of a coupon opened from the user page goes back to MapFragment.
        assertTrue(current(a) instanceof MapFragment);

        // twelve coupons: page 2 is asked for by number
        server.giveCoupons(PHONE, 9);
        click(a, R.id.user);
        click(a, R.id.my_discount);
        RecyclerView full = view(a, R.id.discountView);
        QMUIPullRefreshLayout pull = view(a, R.id.discount_pull_to_refresh);
        // The first page holds 10 of the 3 + 9 = 12 coupons.
        waitFor(() -> coupons(full).size() == 10);
        nextPageNotLoggedInThenRetried(a, full, pull, DiscountFragment.class);
        waitFor(() -> coupons(full).size() > 10);
        Set<String> ids = new HashSet<>();
        for (DiscountInfo coupon : coupons(full)) {
            ids.add(coupon.getDiscountId());
        }
        // Twelve distinct ids and twelve items: the retry added page 2 exactly once, with no
        // duplicates.
        assertEquals(12, ids.size());
        assertEquals(12, coupons(full).size());
    }

    private NVMainActivity start() {
        // The controller is kept so closeActivity and weChatAnswers can drive the lifecycle.
        controller = Robolectric.buildActivity(NVMainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private JSONObject call(String path, Object... kv) {
        // Returns only the result object. A failed post yields {}, so this returns null.
        return answer(path, kv).getJSONObject("result");
    }

    /** An unpaid order: parked at G2 (first hour charged at once) and left. */
    private String unpaidG2Order() {
        String id = call("stopCar/park", "parkingSpacesId", "201", "plateNumber", "京A12345").getString("orderId");
        call("stopCar/leave", "orderId", id);
        // Checks that every caller starts from status 4.
        assertEquals(4, status(id));
        return id;
    }

    /**
     * Linear search of the phone's orders on the server. Returns -1 when the id is absent, as
     * after a delete.
     */
    private int status(String id) {
        for (Object o : server.userState(PHONE).getJSONArray("orders")) {
            if (id.equals(((JSONObject) o).getString("orderId"))) {
                return ((JSONObject) o).getIntValue("orderStatus");
            }
        }
        return -1;
    }

    private static Bundle args(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /**
     * Sets the arguments and returns the same fragment, so it can be built inline.
     */
    private static BaseFragment fragment(BaseFragment f, Bundle args) {
        f.setArguments(args);
        return f;
    }

    private static OrderDetailFragment detail(String id) {
        return (OrderDetailFragment) fragment(new OrderDetailFragment(), args("ORDER_ID", id));
    }

    /** Opens the fragment from the one on top, as the app's callers do. */
    private void open(NVMainActivity a, BaseFragment f) {
        ((BaseFragment) current(a)).startFragment(f);
    }

    /**
     * Opens the coupon list from the detail page if needed, waits for its three rows, then taps
     * the row whose discount_money equals fee.
     */
    private void pickCoupon(NVMainActivity a, String fee) {
        if (current(a) instanceof OrderDetailFragment) {
            click(a, R.id.order_item_discount);
        }
        waitFor(() -> current(a) instanceof DiscountFragment && rows(a, R.id.discountView).size() == 3);
        row(a, fee).findViewById(R.id.my_discount_row).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** WeChat answers the pay request: its SDK channel builds the intent, then the app's callback activity gets it. */
    private void weChatAnswers(int errCode) {
        // Builds the response as the SDK sends it: a PayResp packed into a bundle, addressed to
        // WXPayEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args msg = new MMessageActV2.Args();
        msg.targetPkgName = app.getPackageName();
        msg.targetClassName = WXPayEntryActivity.class.getName();
        msg.content = "weixin://sendresp";
        msg.bundle = new Bundle();
        resp.toBundle(msg.bundle);
        // The main activity is paused while the callback activity runs and resumed after, as when
        // another activity comes in front.
        controller.pause();
        assertTrue(MMessageActV2.send(app, msg));
        // The intent started by send is taken from the shadow application, and the token extra is
        // added before the entry activity is built with it.
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // The entry activity finishes itself once it has handled the response.
        assertTrue(entry.isFinishing());
        controller.resume();
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View v, int action, float y) {
        // x is fixed at 50, and downTime and eventTime are 0. The event is recycled after
        // dispatch.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 50, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only laid-out children that are ViewGroups are kept. Rows not laid out are missing.
     */
    private List<View> rows(NVMainActivity a, int listId) {
        RecyclerView list = view(a, listId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ViewGroup) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Throws AssertionError when no visible row shows that amount.
     */
    private View row(NVMainActivity a, String fee) {
        for (View r : rows(a, R.id.discountView)) {
            if (fee.equals(text(r, R.id.discount_money))) {
                return r;
            }
        }
        throw new AssertionError("no coupon " + fee);
    }

    @SuppressWarnings("unchecked")
    private static String id(RecyclerView list, int i) {
        OrderInfoVo item = ((BaseQuickAdapter<OrderInfoVo, ?>) list.getAdapter()).getItem(i);
        return item == null ? null : item.getOrderId();
    }

    /**
     * Page 2 answers "not logged in": the list can still be pulled; back from the login page,
     * tapping the footer asks again.
     */
    private void nextPageNotLoggedInThenRetried(NVMainActivity a, RecyclerView list, View pull, Class<?> page) {
        // Keeps the valid cookie and sets a bad token, so the next page load is refused and the
        // app opens LoginFragment.
        String cookie = SessionUtil.getCookiePreference(app);
        SessionUtil.saveCookiePreference(app, "token=unknown");
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return current(a) instanceof LoginFragment;
        });
        // The pull-to-refresh stays enabled after the refused load.
        assertTrue(pull.isEnabled());
        // The cookie is restored before going back, so the retry from the footer succeeds.
        SessionUtil.saveCookiePreference(app, cookie);
        a.onBackPressed();
        waitFor(() -> page.isInstance(current(a)));
        // This footer text appears after the failed load. Tapping it requests the same page again.
        find(list, "加载失败，请点我重试").performClick();
    }

    @SuppressWarnings("unchecked")
    private static List<DiscountInfo> coupons(RecyclerView list) {
        // The adapter's full data list, including items not laid out.
        return ((BaseQuickAdapter<DiscountInfo, ?>) list.getAdapter()).getData();
    }

    private String text(NVMainActivity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** A view's text without running the looper. */
    private static String peek(NVMainActivity a, int id) {
        // Reads the current fragment without idling, so no queued task runs. Returns null if the
        // view or the id is missing.
        View v = a.getSupportFragmentManager().findFragmentById(R.id.ralrera_parking_user).getView();
        return v == null || v.findViewById(id) == null ? null : ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(String text) {
        // Searches every dialog shown so far, including dismissed ones.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (find(d.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Taps the action of the showing dialog that has it. */
    private static void press(String label) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks newest first and skips dialogs no longer showing, so an older dismissed dialog
        // with the same label is not tapped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View action = dialogs.get(i).isShowing() ? find(dialogs.get(i).getWindow().getDecorView(), label) : null;
            if (action != null) {
                action.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no dialog action " + label);
    }

    /**
     * A 5 ms pause so server threads can answer between looper turns. An interrupt becomes an
     * unchecked exception.
     */
    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
