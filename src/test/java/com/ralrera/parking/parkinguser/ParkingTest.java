/*
 * Robolectric UI tests that drive the parking app's main activity against a test server and check
 * both the screens and the server's stored state. Each test logs in with PHONE and may save plates
 * through api. It then starts the main activity and moves between fragments by clicking, polling
 * with await and waitFor until each page is ready. Screen text is read through text from the
 * current fragment's view, and dialogText from the newest dialog. Order progress is checked
 * through orders(): status 1 after a reservation, 3 after lowering a lock, 4 after leaving and 8
 * after paying.
 */
package com.ralrera.parking.parkinguser;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralrera.parking.parkinguser.fragment.guidemap.GuideMapFragment;
import com.ralrera.parking.parkinguser.fragment.method.MethodFragment;
import com.ralrera.parking.parkinguser.fragment.order.OrderDetailFragment;
import com.ralrera.parking.parkinguser.fragment.pay.PayDetailFragment;
import com.ralrera.parking.parkinguser.fragment.position.PositionFragment;
import com.ralrera.parking.parkinguser.fragment.repair.RepairFragment;
import com.ralrera.parking.parkinguser.fragment.reserved.ReservedFailFragment;
import com.ralrera.parking.parkinguser.fragment.reserved.ReservedFragment;
import com.ralrera.parking.parkinguser.fragment.reserved.ReservedProgressFragment;
import com.ralrera.parking.parkinguser.fragment.reserved.ReservedSuccessFragment;
import com.ralrera.parking.parkinguser.zxinglibrary.android.CaptureActivity;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParkingTest extends AppTestBase {
    /**
     * The login used by every test and the key for server.userState; screens show it masked as
     * 138****0001.
     */
    private static final String PHONE = "13800000001";
    /**
     * Expected charging rule of the lot; rule dialogs must start with a title directly followed by
     * this text.
     */
    private static final String G1_RULE = "15分钟内免费，首小时5元，之后每小时3元";

    /**
     * Two plates are saved so the picker can switch from the preselected 京A11111 to 京C22222 before
     * submitting.
     */
    @Test
    public void reserveFromMapShowsSuccessWithNavigationGuideMapAndOrder() throws Exception {
        loginWithPlates("京A11111", "京C22222");
        NVMainActivity a = startMain();
        openReserve(a);
        assertEquals("138****0001", text(a, R.id.reserve_phone_text));
        assertEquals("中心广场停车场", text(a, R.id.reserved_park_lot_name));
        // G1 holds a reserved space for 30 minutes
        long until = DateUtils.parseDate(text(a, R.id.reserved_time_text).substring(1), "yyyy-MM-dd HH:mm:ss").getTime();
        // Allows one minute of drift: with now at 10:00:00 the shown time must lie strictly
        // between 10:29:00 and 10:31:00.
        assertTrue(Math.abs(until - System.currentTimeMillis() - 30 * 60000L) < 60000);
        click(a, R.id.rule_text);
        assertTrue(dialogText(), dialogText().startsWith("预订费用说明" + G1_RULE));
        click(a, R.id.reserve_item_license_plate);
        pick(a, "京C22222");
        assertEquals("京C22222", text(a, R.id.reserve_licence_plate_text));

        click(a, R.id.reserve_submit);
        // The server may answer before this check, so either the progress page or the success page
        // is accepted.
        assertTrue(current(a) instanceof ReservedProgressFragment || current(a) instanceof ReservedSuccessFragment);
        await(a, ReservedSuccessFragment.class);
        // Index 0 is the only order created so far in this test.
        JSONObject order = orders().getJSONObject(0);
        assertEquals(1, order.getIntValue("orderStatus"));
        assertEquals("京C22222", order.getString("plate"));
        assertEquals(order.getString("orderId"), text(a, R.id.reserve_success_order_id));
        assertEquals("中心广场停车场", text(a, R.id.reserve_success_lot_name));
        assertEquals("车位编号: 100101", text(a, R.id.reserve_success_parking_number));
        assertTrue(dialogText().contains("请在预订车位停车!"));
        // the progress page's countdown went with it: nothing is left to run
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        installMapApp();
        click(a, R.id.reserve_success_navigate);
        // Navigation must fire a geo URI with the lot's coordinates, followed by a query part.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("geo:39.90923,116.397428?"));

        click(a, R.id.reserve_success_guide_map);
        GuideMapFragment guide = await(a, GuideMapFragment.class);
        // The three guide images are joined with "$$": group map, parking map and real photo for
        // space G1_100101, and the banner needs one item per URL.
        String base = "https://parking.example/positionFile/map/";
        assertEquals(base + "group/G1.png$$" + base + "parking/G1_100101.png$$" + base + "real/G1_100101.png",
                guide.getArguments().getString("GUIDE_MAP_URLS"));
        assertEquals(3, guide.mContentBanner.getItemCount());
        a.onBackPressed();
        await(a, ReservedSuccessFragment.class);
        click(a, R.id.reserve_success_order_detail);
        awaitOrderDetail(a, order.getString("orderId"));
    }

    /**
     * An open order on space 201 makes every reservation fail; the fail button's label and target
     * follow that order's status.
     */
    @Test
    public void failedReservationRoutesByUnfinishedOrderStateAndTimesOut() throws Exception {
        loginWithPlates("京A11111");
        NVMainActivity a = startMain();
        openReserve(a);
        String id = api("stopCar/park", "parkingSpacesId", "201", "plateNumber", "京A11111").getString("orderId");
        reserveFailsWith(a, "查看未完结订单");
        click(a, R.id.reserve_fail_button);
        awaitOrderDetail(a, id);
        a.onBackPressed();

        api("stopCar/leave", "orderId", id);
        // After leaving, status 4 shows 去支付 but still opens the order detail, while status 8 after
        // paying opens the pay detail.
        assertEquals(4, orders().getJSONObject(0).getIntValue("orderStatus"));
        reserveFailsWith(a, "去支付");
        click(a, R.id.reserve_fail_button);
        awaitOrderDetail(a, id);
        a.onBackPressed();

        api("wechat/pay", "orderId", id, "payType", 1);
        assertEquals(8, orders().getJSONObject(0).getIntValue("orderStatus"));
        reserveFailsWith(a, "去支付");
        click(a, R.id.reserve_fail_button);
        await(a, PayDetailFragment.class);
        assertEquals(id, text(a, R.id.orderIdView));
        a.onBackPressed();

        // a server that takes the request and never answers: the progress page gives up after 60 s
        awaitForm(a);
        // Port 0 picks a free port; the bound socket with backlog 5 accepts connections without
        // reading or replying, so the request hangs.
        try (ServerSocket dead = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            String live = System.getProperty("parking.server");
            System.setProperty("parking.server", "http://127.0.0.1:" + dead.getLocalPort());
            click(a, R.id.reserve_submit);
            // Restored right after the click, so only the submit request goes to the silent
            // socket.
            System.setProperty("parking.server", live);
            assertTrue(current(a) instanceof ReservedProgressFragment);
            // 59 s stays under the 60 s limit; three more seconds, 62 in all, cross it.
            ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
            assertTrue(current(a) instanceof ReservedProgressFragment);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            await(a, ReservedFailFragment.class);
        }
        // closing the socket resets the held request: let its late error reach the gone progress page now
        waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        // The late error must leave the timeout message and its 返回 button unchanged.
        assertEquals("网络超时,请重试", text(a, R.id.reserve_fail_error_msg));
        assertEquals("返回", text(a, R.id.reserve_fail_button));
        click(a, R.id.reserve_fail_button);
        // In this case 返回 leads back to the reservation form, not to an order page.
        await(a, ReservedFragment.class);
    }

    @Test
    public void scanSpaceQrThenLowerTheLockOpensParkingOrder() throws Exception {
        loginWithPlates("京A11111", "京C22222");
        NVMainActivity a = startMain();
        openMethod(a);
        // Granting both permissions lets the scan button start the capture activity directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(a, R.id.scan);
        // A one-element array lets the lambda keep the intent it found.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (request[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        assertEquals(CaptureActivity.class.getName(), request[0].intent.getComponent().getClassName());

        // The capture activity is built separately from the intent the main activity started.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request[0].intent).setup().get();
        // The scanner's camera is read from its private field "camera".
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One preview frame carrying a space QR URL; decoding it must finish the scanner with
        // RESULT_OK.
        shadowOf(camera).invokePreviewCallback(nv21("https://service.example/app/?code=mid101", size.width, size.height));
        assertTrue(scanner.isFinishing());
        ShadowActivity result = shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // Hands the scanner's result back to the main activity together with the original request
        // intent.
        shadowOf(a).receiveResult(request[0].intent, result.getResultCode(), result.getResultIntent());

        await(a, PositionFragment.class);
        assertEquals("中心广场停车场", text(a, R.id.parkLotName));
        assertEquals("车位编号：100101", text(a, R.id.positionNumber));
        assertEquals("138****0001", text(a, R.id.phoneNumber));
        assertEquals("京A11111", text(a, R.id.carNumber));
        click(a, R.id.check_rule);
        // The position page's rule dialog has its own title, and more text follows the rule.
        assertTrue(dialogText(), dialogText().startsWith("收费规则说明" + G1_RULE + "，目前预定和停车费用"));
        click(a, R.id.carNumber);
        pick(a, "京C22222");
        assertEquals("京C22222", text(a, R.id.carNumber));

        click(a, R.id.park_now);
        waitFor(() -> dialogText().equals("降锁成功"));
        JSONObject order = orders().getJSONObject(0);
        assertEquals(3, order.getIntValue("orderStatus"));
        assertEquals("100101", order.getString("spaceNumber"));
        assertEquals("京C22222", order.getString("plate"));
        // Runs the main looper 500 ms ahead so the move to the order detail can happen.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        awaitOrderDetail(a, order.getString("orderId"));
    }

    /**
     * Files two fault reports for space 100102, one picked from the list and one typed, then dials
     * customer service.
     */
    @Test
    public void reportFaultFromSpacePageAndDialService() {
        login(PHONE);
        NVMainActivity a = startMain();
        openMethod(a);
        openSpace(a, "100102");
        RecyclerView list = openRepair(a);
        click(a, R.id.submit);
        // Submitting with no fault chosen only shows this validation message.
        assertEquals("请选择一个故障描述", dialogText());
        row(list, 0).performClick();
        click(a, R.id.submit);
        waitFor(() -> dialogText().equals("提交成功"));
        // After the success message, 1500 ms of idling brings back the position page.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        await(a, PositionFragment.class);

        list = openRepair(a);
        View input = view(a, R.id.problem_input_area);
        // The free-text field stays hidden until the last row, 其它故障 at position 4, is chosen.
        assertEquals(View.GONE, input.getVisibility());
        row(list, 4).performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        click(a, R.id.submit);
        assertEquals("输入内容不能为空", dialogText());
        ((EditText) view(a, R.id.desc_text)).setText("地锁有异响");
        click(a, R.id.submit);
        waitFor(() -> dialogText().equals("提交成功"));
        // The server keeps the reports in order, and the typed one is stored with space id 102 for
        // space 100102.
        JSONArray repairs = server.userState(PHONE).getJSONArray("repairs");
        assertEquals(2, repairs.size());
        assertEquals("车位锁无法降下", repairs.getJSONObject(0).getString("problemDesc"));
        assertEquals("地锁有异响", repairs.getJSONObject(1).getString("problemDesc"));
        assertEquals("102", repairs.getJSONObject(1).getString("parkingSpacesId"));

        click(a, R.id.topbar_phone);
        assertTrue(dialogText().contains("您即将要拨打客服电话：12300000000"));
        // Confirming the dialog must start ACTION_DIAL with the service number as a tel URI.
        tapDialog("确定");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12300000000", dial.getDataString());
    }

    /**
     * Checks the input rules on the method page and the position page, then confirms that no order
     * came of any rejected attempt.
     */
    @Test
    public void parkingChecksSpaceNumberAndPlate() {
        login(PHONE);
        NVMainActivity a = startMain();
        openMethod(a);
        click(a, R.id.click);
        assertEquals("车位号不能为空", dialogText());
        ((EditText) view(a, R.id.carNumber)).setText("10010");
        click(a, R.id.click);
        // The five-digit "10010" is refused, while the six-digit numbers used elsewhere open a
        // space.
        assertEquals("车位号有误", dialogText());

        openSpace(a, "100102");
        assertEquals("", text(a, R.id.carNumber));
        // no saved plates: the picker's 完成 picks nothing
        click(a, R.id.carNumber);
        ViewGroup content = a.findViewById(android.R.id.content);
        // The picker is the last child of the content view; tapping 完成 with nothing chosen leaves
        // the field empty.
        content.getChildAt(content.getChildCount() - 1).findViewById(R.id.tv_finish).performClick();
        assertEquals("", text(a, R.id.carNumber));
        click(a, R.id.park_now);
        assertEquals("车牌号不能为空", dialogText());
        List<String> bad = Arrays.asList("京A1234", "京AI2345", "京AO2345");
        for (String plate : bad) {
            api("userInfo/updateLicenseHistory", "newCarNumber", plate);
        }
        // Leaving and reopening the space makes the position page offer the plates saved just now.
        a.onBackPressed();
        openSpace(a, "100102");
        for (String plate : bad) {
            click(a, R.id.carNumber);
            pick(a, plate);
            click(a, R.id.park_now);
            assertEquals(plate, "请输入正确的车牌号", dialogText());
        }
        assertTrue(orders().isEmpty());
    }

    /**
     * Both scanning and typing a space number first check for an open order, and the dialog and
     * its target depend on the order's status.
     */
    @Test
    public void unfinishedOrderRoutesBeforeParkingByState() {
        loginWithPlates("京A11111");
        NVMainActivity a = startMain();
        openMethod(a);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        String id = api("stopCar/park", "parkingSpacesId", "201", "plateNumber", "京A11111").getString("orderId");
        click(a, R.id.scan);
        waitFor(() -> dialogText().startsWith("您有一笔未完结的订单"));
        tapDialog("查看");
        awaitOrderDetail(a, id);
        a.onBackPressed();
        // The dialog intercepts the scan, so no scanner activity was started.
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        api("stopCar/leave", "orderId", id);
        assertEquals(4, orders().getJSONObject(0).getIntValue("orderStatus"));
        await(a, MethodFragment.class);
        typeNumberAndPark(a, "100102");
        waitFor(() -> dialogText().startsWith("您有一笔未支付的订单"));
        tapDialog("去支付");
        awaitOrderDetail(a, id);
        a.onBackPressed();

        api("wechat/pay", "orderId", id, "payType", 1);
        assertEquals(8, orders().getJSONObject(0).getIntValue("orderStatus"));
        // With status 8, the scan check's 去支付 leads to the pay detail, not the order detail.
        await(a, MethodFragment.class);
        click(a, R.id.scan);
        waitFor(() -> dialogText().startsWith("您有一笔未支付的订单"));
        tapDialog("去支付");
        await(a, PayDetailFragment.class);
        assertEquals(id, text(a, R.id.orderIdView));
    }

    /**
     * Scan results are passed straight to the fragment with request code 111, as the scanner would
     * return them.
     */
    @Test
    public void scannedTextOtherThanSpaceQrIsRejected() {
        login(PHONE);
        NVMainActivity a = startMain();
        MethodFragment method = openMethod(a);
        // Rejected: a wrong code prefix, http instead of https, an extra parameter, and a bare
        // space number.
        for (String content : Arrays.asList("https://service.example/app/?code=abc101", "http://service.example/app/?code=mid101",
                "https://service.example/app/?code=mid101&from=x", "100101")) {
            method.onActivityResult(111, Activity.RESULT_OK, new Intent().putExtra("codedContent", content));
            assertEquals(content, "二维码有误", dialogText());
        }
        // With no codedContent extra, a different message is shown.
        method.onActivityResult(111, Activity.RESULT_OK, new Intent());
        assertEquals("没有识别到二维码", dialogText());
        // After idling, the rejections must leave the method page in place.
        ShadowLooper.idleMainLooper();
        assertTrue(current(a) instanceof MethodFragment);
    }

    /**
     * Plates are saved in order; every reservation test saves 京A11111 first, and awaitForm expects
     * it preselected.
     */
    private void loginWithPlates(String... plates) {
        login(PHONE);
        for (String plate : plates) {
            api("userInfo/updateLicenseHistory", "newCarNumber", plate);
        }
    }

    /**
     * Calls the server, fails with the whole answer unless result_code is "0", and returns the
     * "result" object.
     */
    private JSONObject api(String call, Object... kv) {
        JSONObject answer = answer(call, kv);
        assertEquals(answer.toJSONString(), "0", answer.getString("result_code"));
        return answer.getJSONObject("result");
    }

    private JSONArray orders() {
        return server.userState(PHONE).getJSONArray("orders");
    }

    private void openReserve(NVMainActivity a) {
        // The map shows the lot name only after loading, so the detail button is pressed only
        // after that.
        waitFor(() -> "中心广场停车场".equals(text(a, R.id.parkingLotName)));
        click(a, R.id.detail);
        click(a, R.id.reserve);
        awaitForm(a);
    }

    private ReservedFragment awaitForm(NVMainActivity a) {
        ReservedFragment form = await(a, ReservedFragment.class);
        // The form is usable only once the plate field has been filled.
        waitFor(() -> "京A11111".equals(text(a, R.id.reserve_licence_plate_text)));
        return form;
    }

    private void reserveFailsWith(NVMainActivity a, String button) {
        awaitForm(a);
        click(a, R.id.reserve_submit);
        await(a, ReservedFailFragment.class);
        // Every failure here comes from an open order, so only the button label differs between
        // calls.
        assertEquals("您有未完成的订单", text(a, R.id.reserve_fail_error_msg));
        assertEquals(button, text(a, R.id.reserve_fail_button));
    }

    private MethodFragment openMethod(NVMainActivity a) {
        click(a, R.id.scan);
        return await(a, MethodFragment.class);
    }

    private void typeNumberAndPark(NVMainActivity a, String number) {
        ((EditText) view(a, R.id.carNumber)).setText(number);
        click(a, R.id.click);
    }

    private void openSpace(NVMainActivity a, String number) {
        await(a, MethodFragment.class);
        typeNumberAndPark(a, number);
        await(a, PositionFragment.class);
        assertEquals("车位编号：" + number, text(a, R.id.positionNumber));
    }

    private RecyclerView openRepair(NVMainActivity a) {
        // Clicks the repair button in the top bar, then waits for the fault list to hold its five
        // rows.
        view(a, R.id.topbar_repair).performClick();
        await(a, RepairFragment.class);
        RecyclerView list = view(a, R.id.repair_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        return list;
    }

    /**
     * Idles before and after scrolling so the list lays out and a view holder exists at the
     * position; rows 0 and 4 must carry the labels the tests rely on.
     */
    private View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(position == 4 ? "其它故障" : "车位锁无法降下", ((TextView) item.findViewById(R.id.repair_name)).getText().toString());
        return item;
    }

    private void awaitOrderDetail(NVMainActivity a, String orderId) {
        await(a, OrderDetailFragment.class);
        waitFor(() -> orderId.equals(text(a, R.id.order_detail_value_Id)));
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T await(NVMainActivity a, Class<T> type) {
        waitFor(() -> type.isInstance(current(a)) && current(a).getView() != null);
        return (T) current(a);
    }

    private String text(NVMainActivity a, int id) {
        // Null when the fragment has no view yet or the id is not a TextView.
        View v = current(a).getView() == null ? null : current(a).getView().findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** Taps a plate in the picker shown over the page, then its "完成". */
    private void pick(NVMainActivity a, String plate) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The picker is the content view's last child; after 完成 and idling it must be detached.
        View picker = content.getChildAt(content.getChildCount() - 1);
        find(picker, plate).performClick();
        picker.findViewById(R.id.tv_finish).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(picker.getParent());
    }

    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            // An empty string instead of null lets waitFor lambdas call startsWith and equals
            // before any dialog exists.
            return "";
        }
        List<TextView> texts = new ArrayList<>();
        // Depth-first collection, so the texts join in view order, such as a title and then the
        // message.
        collect(dialog.getWindow().getDecorView(), texts);
        StringBuilder all = new StringBuilder();
        for (TextView t : texts) {
            all.append(t.getText());
        }
        return all.toString();
    }

    private void tapDialog(String label) {
        // Clicks the view in the newest dialog that shows the label, then runs what the click
        // posted.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void collect(View v, List<TextView> out) {
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A camera preview frame (NV21) showing the QR code in the middle. */
    private static byte[] nv21(String content, int width, int height) throws Exception {
        // The code is half the shorter edge and centred: a 640x480 preview gives side 240, left
        // 200 and top 120.
        int side = Math.min(width, height) / 2;
        BitMatrix qr = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luminance plane of width*height bytes, then interleaved chroma at
        // quarter resolution, 1.5 times the pixel count in all.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        // Luminance 255 makes the frame white; chroma 128 keeps it colourless.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    // Dark modules are drawn by setting their luminance to 0; the chroma is left
                    // alone.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
