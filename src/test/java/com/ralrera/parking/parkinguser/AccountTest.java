/*
 * Robolectric tests that drive the main activity through login, plate management, the user centre
 * and account cancellation, using the server object inherited from AppTestBase. Each test waits
 * for answers with waitFor and advances the main looper by hand for timers and fragment changes.
 * It checks both the screens and the server's state for the phone number used. The private helpers
 * at the end log in, add plates, type on the plate keyboard, read the plate list and tap dialog
 * buttons.
 */
package com.ralrera.parking.parkinguser;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.parkingwang.keyboard.view.InputView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.ralrera.parking.parkinguser.fragment.carnumber.CarNumberAddFragment;
import com.ralrera.parking.parkinguser.fragment.carnumber.CarNumberFragment;
import com.ralrera.parking.parkinguser.fragment.discount.DiscountFragment;
import com.ralrera.parking.parkinguser.fragment.login.AppRuleFragment;
import com.ralrera.parking.parkinguser.fragment.login.LoginFragment;
import com.ralrera.parking.parkinguser.fragment.map.MapFragment;
import com.ralrera.parking.parkinguser.fragment.method.MethodFragment;
import com.ralrera.parking.parkinguser.fragment.order.OrderListFragment;
import com.ralrera.parking.parkinguser.fragment.user.UserCancelFragment;
import com.ralrera.parking.parkinguser.fragment.user.UserCenterFragment;
import com.ralrera.parking.parkinguser.fragment.user.UserPolicyFragment;
import com.ralrera.parking.parkinguser.fragment.user.UserSettingFragment;
import com.ralrera.parking.parkinguser.session.SessionUtil;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.callback.HttpCallbackModelListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTestBase {

    @Test
    public void loginFromMapWithSmsCodeSavesTokenAndUser() {
        NVMainActivity a = startMain();
        click(a, R.id.user);
        assertTrue(current(a) instanceof LoginFragment);
        this.<EditText>view(a, R.id.phoneNumber).setText("13812345678");
        click(a, R.id.getCaptcha);
        // The toast appears only once the server's answer has come back, so the test polls for it
        // with waitFor.
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        Button sms = view(a, R.id.getCaptcha);
        // The countdown starts at 60 and drops once per second of main-looper time. After 1 s it
        // reads 59, and after 59 more seconds the button is enabled again as 重新发送.
        assertEquals("已发送(60)", sms.getText().toString());
        assertFalse(sms.isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("已发送(59)", sms.getText().toString());
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals("重新发送", sms.getText().toString());
        assertTrue(sms.isEnabled());

        this.<EditText>view(a, R.id.captcha).setText(server.lastCode("13812345678"));
        view(a, R.id.login_button).performClick();
        // left before the answer comes: the login is still saved
        a.getSupportFragmentManager().popBackStackImmediate();
        // waitFor lets the login answer through only after the pop, so the token and user are
        // saved while LoginFragment is gone and the map is current again.
        waitFor(() -> SessionUtil.getCookiePreference(app) != null);
        assertTrue(current(a) instanceof MapFragment);
        JSONObject state = server.userState("13812345678");
        assertEquals("token=", SessionUtil.getCookiePreference(app).substring(0, 6));
        // The saved user_model must carry the same ids the server holds for this phone.
        JSONObject user = JSONObject.parseObject(SessionUtil.getPropertyPreference(app, "user_model"));
        assertEquals("13812345678", user.getString("phoneNumber"));
        assertEquals(state.getString("userId"), user.getString("userId"));
        assertEquals(state.getString("userInfoId"), user.getString("userInfoId"));
        // the saved cookie is a token the server knows
        addPlate("京A12345");
        assertEquals(Collections.singletonList("京A12345"), server.userState("13812345678").get("plates"));
    }

    @Test
    public void loginRejectsBadPhoneAndCodeBeforeAsking() {
        NVMainActivity a = startMain();
        click(a, R.id.user);
        EditText phone = view(a, R.id.phoneNumber), code = view(a, R.id.captcha);
        // The four bad numbers are: empty, ten digits, a leading 2, and a letter in place of a
        // digit. Each must be rejected by both buttons with exactly one toast.
        for (String bad : Arrays.asList("", "1381234567", "23812345678", "1381234567a")) {
            phone.setText(bad);
            code.setText("1234");
            for (int button : new int[]{R.id.getCaptcha, R.id.login_button}) {
                ShadowToast.reset();
                click(a, button);
                assertEquals(bad + " " + button, "请输入合法的手机号码", ShadowToast.getTextOfLatestToast());
                assertEquals(1, ShadowToast.shownToastCount());
            }
        }
        phone.setText("13812345678");
        // With a valid phone, an empty, short or non-digit code is rejected by the login button
        // alone.
        for (String bad : Arrays.asList("", "123", "12a4")) {
            code.setText(bad);
            ShadowToast.reset();
            click(a, R.id.login_button);
            assertEquals(bad, "请输入4位数字验证码", ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
        }
        // a bad phone stops at the phone's message even with a bad code
        phone.setText("");
        ShadowToast.reset();
        click(a, R.id.login_button);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(SessionUtil.getCookiePreference(app));
    }

    @Test
    public void loginShowsServerMessageForWrongCodeAndNetworkFailure() throws Exception {
        NVMainActivity a = startMain();
        click(a, R.id.user);
        this.<EditText>view(a, R.id.phoneNumber).setText("13812345678");
        click(a, R.id.getCaptcha);
        waitFor(() -> server.lastCode("13812345678") != null && ShadowToast.getTextOfLatestToast() != null);
        String right = server.lastCode("13812345678");
        // Picks a four-digit code that cannot be the real one: 1111 when the server sent 0000,
        // otherwise 0000.
        this.<EditText>view(a, R.id.captcha).setText(right.equals("0000") ? "1111" : "0000");
        click(a, R.id.login_button);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current(a) instanceof LoginFragment);
        assertNull(SessionUtil.getCookiePreference(app));

        int closed;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so a connection to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // HttpUtils.getUrl now replaces the scheme, host and port of each request with this
        // address, so both buttons hit the closed port and must show 网络异常.
        System.setProperty("parking.server", "http://127.0.0.1:" + closed);
        for (int button : new int[]{R.id.getCaptcha, R.id.login_button}) {
            ShadowToast.reset();
            click(a, button);
            waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(current(a) instanceof LoginFragment);
        assertNull(SessionUtil.getCookiePreference(app));
    }

    @Test
    public void notLoggedInAnswerOpensLoginWithNoTipLeftOverIt() {
        // An unknown token makes the server answer not-logged-in for each of the three user-centre
        // rows.
        SessionUtil.saveCookiePreference(app, "token=unknown");
        SessionUtil.savePropertyPreference(app, "user_model", "{\"phoneNumber\":\"13812345678\",\"userId\":\"1\"}");
        for (int row : new int[]{R.id.my_order, R.id.my_discount, R.id.my_car}) {
            // Each row gets a fresh activity, since the previous one is finished after it reaches
            // login.
            NVMainActivity a = startMain();
            click(a, R.id.user);
            assertTrue(current(a) instanceof UserCenterFragment);
            click(a, row);
            assertLoginWithNoTip(a);
            a.finish();
        }
        // logged out: the map's 立即停车 with a space number
        SessionUtil.removeCookiePreference(app);
        NVMainActivity a = startMain();
        click(a, R.id.scan);
        waitFor(() -> current(a) instanceof MethodFragment);
        this.<EditText>view(a, R.id.carNumber).setText("100102");
        click(a, R.id.click);
        assertLoginWithNoTip(a);
    }

    private void assertLoginWithNoTip(NVMainActivity a) {
        waitFor(() -> current(a) instanceof LoginFragment);
        // Every dialog shown so far, loading tips included, must be closed by the time
        // LoginFragment is current.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void addPlateWithKeyboardThenDeleteWithConfirm() {
        NVMainActivity a = userCentre("13812345678");
        click(a, R.id.my_car);
        assertTrue(current(a) instanceof CarNumberFragment);
        assertEquals(View.VISIBLE, view(a, R.id.no_carnumber_view).getVisibility());
        click(a, R.id.topbar_right_add);
        assertTrue(current(a) instanceof CarNumberAddFragment);
        // Clicking the input view opens the plate keyboard, which type and tapKey press key by
        // key.
        click(a, R.id.input_view);
        type(a, "京A1234");
        assertEquals("京A1234", this.<InputView>view(a, R.id.input_view).getNumber());
        // 删除 removes the last character, so after typing 45 the plate is 京A12345. The seventh
        // character fills the input and the keyboard closes.
        tapKey(a, "删除");
        type(a, "45");
        assertNull(keyboard(a));
        click(a, R.id.car_number_add_submit);
        waitFor(() -> current(a) instanceof CarNumberFragment && "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("京A12345"), server.userState("13812345678").get("plates"));
        // The list shows a plate with its first two characters split off by " · ".
        waitFor(() -> rows(a).equals(Collections.singletonList("京A · 12345")));
        assertEquals(View.GONE, view(a, R.id.no_carnumber_view).getVisibility());

        deleteRow(a, 0);
        // Cancel leaves the plate on the server. Only the second delete, confirmed with 删除,
        // removes it and brings back the empty view.
        tapDialog("取消");
        assertEquals(1, server.userState("13812345678").getJSONArray("plates").size());
        deleteRow(a, 0);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要删除吗？"));
        tapDialog("删除");
        waitFor(() -> server.userState("13812345678").getJSONArray("plates").isEmpty() && rows(a).isEmpty());
        assertEquals(View.VISIBLE, view(a, R.id.no_carnumber_view).getVisibility());
    }

    @Test
    public void newEnergySwitchTakesEightCharactersAndFivePlatesIsTheLimit() {
        NVMainActivity a = userCentre("13812345678");
        // Three plates added through the API plus two through the screen reach the limit of five.
        for (String p : new String[]{"京A11111", "京A22222", "京A33333"}) {
            addPlate(p);
        }
        click(a, R.id.my_car);
        click(a, R.id.topbar_right_add);
        CheckBox newEnergy = view(a, R.id.new_energy_type);
        newEnergy.performClick();
        // The new-energy switch turns the input into 8 cells. The keyboard stays open after 7
        // characters and closes with the 8th.
        assertEquals(8, this.<InputView>view(a, R.id.input_view).getChildCount());
        click(a, R.id.input_view);
        type(a, "粤BD1234");
        assertNotNull(keyboard(a));
        type(a, "5");
        assertNull(keyboard(a));
        click(a, R.id.car_number_add_submit);
        waitFor(() -> current(a) instanceof CarNumberFragment && rows(a).size() == 4);
        // Index 3 is the fourth plate, after the three added through the API.
        assertEquals("粤BD12345", server.userState("13812345678").getJSONArray("plates").getString(3));
        // a second switch goes back to 7 cells
        click(a, R.id.topbar_right_add);
        newEnergy = view(a, R.id.new_energy_type);
        newEnergy.performClick();
        newEnergy.performClick();
        assertEquals(7, this.<InputView>view(a, R.id.input_view).getChildCount());
        click(a, R.id.input_view);
        type(a, "沪C12345");
        click(a, R.id.car_number_add_submit);
        waitFor(() -> current(a) instanceof CarNumberFragment && rows(a).size() == 5);

        // A sixth add does not leave the list; a dialog states the limit, and the server still
        // holds five plates.
        click(a, R.id.topbar_right_add);
        assertTrue(current(a) instanceof CarNumberFragment);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "一个账号最多只能添加5个车牌号"));
        assertEquals(5, server.userState("13812345678").getJSONArray("plates").size());
    }

    @Test
    public void userCentreShowsMaskedPhoneOpensItsRowsAndLogsOut() {
        NVMainActivity a = userCentre("13812345678");
        // The middle four digits are masked, so 13812345678 shows as 138****5678.
        assertEquals("138****5678", this.<TextView>view(a, R.id.phoneNumberView).getText().toString());
        Map<Integer, Class<?>> rows = new HashMap<>();
        rows.put(R.id.my_order, OrderListFragment.class);
        rows.put(R.id.my_car, CarNumberFragment.class);
        rows.put(R.id.my_discount, DiscountFragment.class);
        rows.put(R.id.topbar_right_user_setting, UserSettingFragment.class);
        // Each row must open its own fragment, and back must return to the user centre, whatever
        // order the map iterates in.
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            click(a, row.getKey());
            assertEquals(row.getValue(), current(a).getClass());
            back(a);
            assertTrue(current(a) instanceof UserCenterFragment);
        }
        click(a, R.id.logout);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您是否要退出登录？"));
        // Cancelling keeps the cookie. Confirming with 退出登录 clears it and returns to the map,
        // after which the user button opens login.
        tapDialog("取消");
        assertTrue(current(a) instanceof UserCenterFragment);
        assertNotNull(SessionUtil.getCookiePreference(app));
        click(a, R.id.logout);
        tapDialog("退出登录");
        assertTrue(current(a) instanceof MapFragment);
        assertNull(SessionUtil.getCookiePreference(app));
        click(a, R.id.user);
        assertTrue(current(a) instanceof LoginFragment);
    }

    @Test
    public void settingsOpenPoliciesAndCancelTheAccount() {
        NVMainActivity a = userCentre("13812345678");
        click(a, R.id.topbar_right_user_setting);
        click(a, R.id.policy);
        assertTrue(current(a) instanceof UserPolicyFragment);
        String[] titles = {"蜻停用户协议", "蜻停隐私保护政策"};
        for (int i = 0; i < titles.length; i++) {
            ListView list = view(a, R.id.listview);
            assertEquals(titles[i], list.getAdapter().getItem(i));
            // The looper is idled so the fragment change from the item click has run before the
            // check.
            list.performItemClick(null, i, i);
            ShadowLooper.idleMainLooper();
            assertTrue(current(a) instanceof AppRuleFragment);
            assertNotNull(find(current(a).getView(), titles[i]));
            back(a);
        }
        back(a);
        assertTrue(current(a) instanceof UserSettingFragment);
        click(a, R.id.user_cancel);
        assertTrue(current(a) instanceof UserCancelFragment);
        click(a, R.id.user_cancel);
        // 我再想想 keeps the account. 确定注销 deletes it on the server, clears the cookie and shows the
        // success message.
        tapDialog("我再想想");
        assertNotNull(server.userState("13812345678"));
        click(a, R.id.user_cancel);
        tapDialog("确定注销");
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销流程发起成功，您可以直接退出APP。") != null);
        assertNull(server.userState("13812345678"));
        assertNull(SessionUtil.getCookiePreference(app));
    }

    @Test
    public void accountCancelRefusedShowsServerMessageAndKeepsLogin() {
        // the seeded user 13900000001 has an order still parking
        NVMainActivity a = userCentre("13900000001");
        click(a, R.id.topbar_right_user_setting);
        click(a, R.id.user_cancel);
        click(a, R.id.user_cancel);
        tapDialog("确定注销");
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您有未完成的订单，暂不能注销") != null);
        assertNotNull(server.userState("13900000001"));
        assertNotNull(SessionUtil.getCookiePreference(app));
    }

    /**
     * Logs in before the activity starts, so the user button opens the user centre instead of
     * login.
     */
    private NVMainActivity userCentre(String phone) {
        login(phone);
        NVMainActivity a = startMain();
        click(a, R.id.user);
        assertTrue(current(a) instanceof UserCenterFragment);
        return a;
    }

    /**
     * Pops through the QMUI fragment and idles the looper, so the previous fragment is current
     * before the next check.
     */
    private void back(NVMainActivity a) {
        ((QMUIFragment) current(a)).popBackStack();
        ShadowLooper.idleMainLooper();
    }

    private void addPlate(String plate) {
        Map<String, Object> param = new HashMap<>();
        param.put("newCarNumber", plate);
        // An array lets the anonymous listener set the flag that waitFor polls. An error also ends
        // the wait, so a failed request shows up in the later asserts.
        boolean[] done = new boolean[1];
        // Posts with the saved cookie, so the plate goes to the logged-in user. The URL is
        // redirected when parking.server is set.
        HttpUtils.doPostJson(app, "https://api.example/parking_server/userInfo/updateLicenseHistory", new HttpCallbackModelListener<String>() {
            @Override
            public void onFinish(String response) {
                done[0] = true;
            }

            @Override
            public void onError(Exception e) {
                done[0] = true;
            }
        }, param);
        waitFor(() -> done[0]);
    }

    private View keyboard(NVMainActivity a) {
        // The plate keyboard is added to the content view after the page itself, so a second child
        // is the keyboard and a single child means none is showing.
        ViewGroup content = a.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return content.getChildCount() > 1 ? last : null;
    }

    private void tapKey(NVMainActivity a, String key) {
        find(keyboard(a), key).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void type(NVMainActivity a, String keys) {
        for (char c : keys.toCharArray()) {
            // Each character is pressed as a separate key, and the looper is idled after each
            // press.
            tapKey(a, String.valueOf(c));
        }
    }

    private RecyclerView list(NVMainActivity a) {
        RecyclerView rv = view(a, R.id.car_number_recycler_view);
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its row views.
        // Without a layout pass it has no children to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private List<String> rows(NVMainActivity a) {
        List<String> texts = new ArrayList<>();
        // Returns an empty list while another fragment is current, so waitFor conditions can call
        // it during a fragment change.
        if (!(current(a) instanceof CarNumberFragment)) {
            return texts;
        }
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(R.id.content)).getText().toString());
        }
        return texts;
    }

    private void deleteRow(NVMainActivity a, int i) {
        // Clicks the delete view inside row i after a fresh layout, then idles so the confirm
        // dialog is shown.
        list(a).getChildAt(i).findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tapDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Taps the view with this text in the latest dialog, idles the looper, then checks that
        // the dialog has closed.
        find(d.getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
    }
}
