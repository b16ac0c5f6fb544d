/*
 * Robolectric tests that drive the app as a user would: the splash's consent dialog, the guide
 * pages, the map screen's lot card, search, navigation, the screens that need a login, the policy
 * pages, the push client id and server URL rewriting. Each test builds activities with
 * Robolectric, taps views, and then either advances the main looper or polls with waitFor until
 * the screen changes, because lots and search results arrive from the test server later. Agreement
 * given on one splash persists within a test, so a second splash skips consent and guide. The
 * helpers need a set order: welcome() before agree(), and waitLot() before any tap on the lot's
 * detail.
 */
package com.ralrera.parking.parkinguser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrera.parking.parkinguser.fragment.login.AppRuleFragment;
import com.ralrera.parking.parkinguser.fragment.login.LoginFragment;
import com.ralrera.parking.parkinguser.fragment.map.MapFragment;
import com.ralrera.parking.parkinguser.fragment.method.MethodFragment;
import com.ralrera.parking.parkinguser.fragment.reserved.ReservedFragment;
import com.ralrera.parking.parkinguser.fragment.user.UserCenterFragment;
import com.ralrera.parking.parkinguser.fragment.user.UserPolicyFragment;
import com.ralrera.parking.parkinguser.fragment.user.UserSettingFragment;
import com.ralrera.parking.parkinguser.session.SessionUtil;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndMapTest extends AppTestBase {
    /**
     * Used for every login; the user centre shows it masked, with "138" kept, four stars, then the
     * last four digits "0077".
     */
    private static final String PHONE = "13800000077";
    /**
     * Granting both permissions below lets agreeing lead straight to the guide; without them,
     * agreeing opens PermissionActivity instead.
     */
    private static final String LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Test
    public void firstStartAgreesThenShowsGuideThenMap() {
        shadowOf(app).grantPermissions(LOCATION, STORAGE);
        WelcomeActivity welcome = welcome();
        // welcome() has already idled a second, so the latest dialog is the consent dialog the
        // splash put up.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertTrue(texts(consent.getWindow().getDecorView()).contains("温馨提示"));
        Intent guide = agree(welcome);
        assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        GuidePageActivity pages = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
        // The ViewPager is the banner's first child, as the ConvenientBanner stub adds it; the
        // guide has three pages.
        ViewPager pager = (ViewPager) ((ViewGroup) pages.findViewById(R.id.cb_test)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        Button go = pages.findViewById(R.id.btn_test);
        assertEquals("立即体验", go.getText().toString());
        go.performClick();
        // Idling runs anything the click posted before the next started activity is read.
        ShadowLooper.idleMainLooper();
        Intent main = shadowOf(pages).getNextStartedActivity();
        assertEquals(NVMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(pages.isFinishing());

        NVMainActivity map = Robolectric.buildActivity(NVMainActivity.class, main).setup().get();
        assertTrue(current(map) instanceof MapFragment);
        // The lot card fills in only after the lot query answers, so poll for it before reading
        // its name.
        waitLot(map);
        assertEquals("中心广场停车场", text(map, R.id.parkingLotName));
    }

    @Test
    public void secondStartSkipsConsentAndGuide() {
        shadowOf(app).grantPermissions(LOCATION, STORAGE);
        WelcomeActivity first = welcome();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(GuidePageActivity.class.getName(), agree(first).getComponent().getClassName());

        WelcomeActivity second = welcome();
        // No new dialog appeared on the second splash: the latest dialog is still the first
        // start's consent dialog, which shows consent was not asked again.
        assertSame(consent, ShadowDialog.getLatestDialog());
        // With agreement kept, the second splash goes straight to the main activity rather than to
        // the guide.
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(NVMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(current(Robolectric.buildActivity(NVMainActivity.class, next).setup().get()) instanceof MapFragment);
    }

    @Test
    public void deniedPermissionsOfferSettingsAndCancelGoesOnWithoutPush() {
        // No permissions are granted in this test, so agreeing routes through the permission
        // request screen.
        WelcomeActivity welcome = welcome();
        Intent ask = agree(welcome);
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // Simulates the user refusing both permissions in the system prompt.
        permission.onRequestPermissionsResult(1, new String[]{LOCATION, STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Advances the looper clock by 200 ms so anything posted with a delay up to that runs
        // before the dialog is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(denied.isShowing());
        assertTrue(texts(denied.getWindow().getDecorView()).contains("权限获取失败"));

        // Cancel on the failure dialog still lets the splash go on to the guide, but no push
        // client id is saved, unlike the test where both permissions are granted.
        denied.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(GuidePageActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertNull(SessionUtil.getPropertyPreference(app, "clientId"));
    }

    @Test
    public void consentLinksOpenAgreementAndPrivacyPages() {
        WelcomeActivity welcome = welcome();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = consent.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The order getSpans returns is not pinned down, so sorting by start offset makes links[0]
        // the agreement link and links[1] the privacy link, matching the rows of pages.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        assertEquals(2, links.length);
        // Each row holds the link text, the startCode extra the started intent must carry, the
        // page title and the URL the WebView must load.
        String[][] pages = {
                {"《云泊用户协议》", "policy", "云泊用户协议", "https://www.parking-operator.example/app/userRule.html"},
                {"《云泊隐私保护政策》", "privicy", "云泊隐私保护政策", "https://www.parking-operator.example/app/privacy_policy.html"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(pages[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(message);
            Intent intent = shadowOf(welcome).getNextStartedActivity();
            assertEquals(pages[i][1], intent.getStringExtra("startCode"));
            // The started intent opens the main activity directly on the rule page named by its
            // startCode.
            assertRulePage(Robolectric.buildActivity(NVMainActivity.class, intent).setup().get(), pages[i][2], pages[i][3]);
        }
        // Following the links leaves the consent dialog open, so the user still has to agree.
        assertTrue(consent.isShowing());
    }

    @Test
    public void policyPagesOpenFromLoginAndSettings() {
        NVMainActivity a = startMain();
        click(a, R.id.user);
        assertTrue(current(a) instanceof LoginFragment);
        click(a, R.id.rule_text);
        assertRulePage(a, "蜻停用户协议", "https://www.parking-app.example/app/userRule.html");
        back(a);
        click(a, R.id.privacy_text);
        assertRulePage(a, "蜻停隐私保护政策", "https://www.parking-app.example/app/privacy_policy.html");
        back(a);
        back(a);

        // Logs the phone in without touching the screen, so the next tap on the user tab opens the
        // user centre instead of the login screen.
        login(PHONE);
        click(a, R.id.user);
        assertTrue(current(a) instanceof UserCenterFragment);
        click(a, R.id.topbar_right_user_setting);
        assertTrue(current(a) instanceof UserSettingFragment);
        click(a, R.id.policy);
        assertTrue(current(a) instanceof UserPolicyFragment);
        String[][] pages = {{"蜻停用户协议", "https://www.parkingapp.example/app/userRule.html"},
                {"蜻停隐私保护政策", "https://www.parkingapp.example/app/privacy_policy.html"}};
        for (int i = 0; i < 2; i++) {
            ListView list = view(a, R.id.listview);
            // getView with a null convertView makes a fresh row; the row is itself a TextView
            // holding the page title.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(pages[i][0], ((TextView) row).getText().toString());
            list.performItemClick(row, i, i);
            assertRulePage(a, pages[i][0], pages[i][1]);
            back(a);
        }
    }

    @Test
    public void mapShowsNearestLotDetailsSearchNavigationAndParking() throws Exception {
        NVMainActivity a = startMain();
        waitLot(a);
        assertEquals("中心广场停车场", text(a, R.id.parkingLotName));
        assertEquals("空闲车位：2", text(a, R.id.availableTotal));
        click(a, R.id.detail);
        assertTrue(shown(a, R.id.reserve_info));
        // No last known location is set in this test, so the distance shows as unknown; compare
        // the test that sets one and gets a distance in km.
        assertEquals("距离未知", text(a, R.id.reserved_distance));
        assertEquals("示例市东城区中心大道1号", text(a, R.id.reserved_parking_address));
        assertTrue(shown(a, R.id.reserve));
        click(a, R.id.detail);
        assertFalse(shown(a, R.id.reserve_info));

        search(a, "科技");
        assertEquals("“科技”的搜索结果", text(a, R.id.search_keyword));
        RecyclerView results = view(a, R.id.search_result);
        // A RecyclerView makes no child views until it is measured and laid out; an exact 320x400
        // size gives it room, so getChildCount counts the result rows.
        results.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 320, 400);
        assertEquals(1, results.getChildCount());
        // texts joins each TextView's text with a trailing "|" in tree order, giving name, address
        // and free spaces.
        assertEquals("科技园停车场|示例市海淀区科技路8号|空闲车位：1|", texts(results.getChildAt(0)));
        results.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(shown(a, R.id.search_layout));
        assertEquals("科技园停车场", text(a, R.id.parkingLotName));

        click(a, R.id.detail);
        click(a, R.id.startNavigate);
        // With no app to take a geo intent, navigation only shows a toast; installMapApp lets the
        // next tap start a geo: URI built from the chosen lot's latitude and longitude.
        assertEquals("您的手机没有安装地图应用", ShadowToast.getTextOfLatestToast());
        installMapApp();
        click(a, R.id.startNavigate);
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("geo:39.93,116.43?"));

        click(a, R.id.park_now);
        assertTrue(current(a) instanceof MethodFragment);
        back(a);
        click(a, R.id.scan);
        assertTrue(current(a) instanceof MethodFragment);
        back(a);
        click(a, R.id.input_number);
        assertTrue(current(a) instanceof MethodFragment);
    }

    @Test
    public void reserveAndUserCentreAskForLoginFirst() {
        NVMainActivity a = startMain();
        waitLot(a);
        click(a, R.id.detail);
        click(a, R.id.reserve);
        assertTrue(current(a) instanceof LoginFragment);
        back(a);
        click(a, R.id.user);
        assertTrue(current(a) instanceof LoginFragment);
        back(a);

        login(PHONE);
        click(a, R.id.user);
        assertTrue(current(a) instanceof UserCenterFragment);
        assertEquals("138****0077", text(a, R.id.phoneNumberView));
        back(a);
        // Coming back from the user centre, the test waits for the lot card again before tapping
        // detail.
        waitLot(a);
        click(a, R.id.detail);
        click(a, R.id.reserve);
        assertTrue(current(a) instanceof ReservedFragment);
        assertEquals("中心广场停车场", text(a, R.id.reserved_park_lot_name));
    }

    @Test
    public void searchNeedsKeywordSaysWhenNothingFoundAndFullLotCannotBeReserved() {
        NVMainActivity a = startMain();
        waitLot(a);
        // A blank keyword only gives a toast; search() does not wait for the result layout here,
        // as it stays hidden.
        search(a, "  ");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(a, R.id.search_layout));

        search(a, "无此地");
        assertEquals("没有找到“无此地”相关的停车场", text(a, R.id.search_keyword));
        // With no results nothing is laid out, so the adapter's item count is checked instead of
        // child views.
        assertEquals(0, ((RecyclerView) view(a, R.id.search_result)).getAdapter().getItemCount());
        click(a, R.id.back);
        assertFalse(shown(a, R.id.search_layout));

        search(a, "火车站");
        RecyclerView results = view(a, R.id.search_result);
        results.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 320, 400);
        results.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("火车站停车场", text(a, R.id.parkingLotName));
        click(a, R.id.detail);
        // A lot with 0 free spaces shows the tips and hides the reserve button.
        assertEquals("空闲车位：0", text(a, R.id.reserved_parking_number));
        assertTrue(shown(a, R.id.parking_tips));
        assertFalse(shown(a, R.id.reserve));
    }

    @Test
    public void noLotNearbyWidensRangeAndNetworkFailureIsShown() {
        // A last known network location far from every lot makes the first search find nothing
        // within 2 km.
        shadowOf(app).grantPermissions(LOCATION);
        Location far = new Location(LocationManager.NETWORK_PROVIDER);
        far.setLatitude(39.909230);
        far.setLongitude(116.3623);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, far);
        NVMainActivity a = startMain();
        waitFor(() -> shown(a, R.id.no_free_location));
        assertEquals("附近2公里内没有找到停车场", text(a, R.id.noPositionText));
        assertFalse(shown(a, R.id.parking_info));

        click(a, R.id.extend_range);
        waitLot(a);
        assertFalse(shown(a, R.id.no_free_location));
        assertEquals("中心广场停车场", text(a, R.id.parkingLotName));
        click(a, R.id.detail);
        // The distance is shown with two decimals, so widening the range must yield a value from
        // 3.00 to 3.99 km.
        assertTrue(text(a, R.id.reserved_distance).matches("距离：3\\.\\d\\d公里"));

        // Points the app at port 1 on localhost rather than the test server, so the next location
        // refresh fails and shows the network error dialog.
        System.setProperty("parking.server", "http://127.0.0.1:1");
        click(a, R.id.location);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("网络异常"));
    }

    @Test
    public void pushClientIdIsSavedAndSentWithLogin() {
        shadowOf(app).grantPermissions(LOCATION, STORAGE);
        agree(welcome());
        String clientId = SessionUtil.getPropertyPreference(app, "clientId");
        // With both permissions granted, agreeing stores a push client id; the login below must
        // hand the same value to the server.
        assertNotNull(clientId);

        NVMainActivity a = startMain();
        click(a, R.id.user);
        ((EditText) view(a, R.id.phoneNumber)).setText(PHONE);
        click(a, R.id.getCaptcha);
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view(a, R.id.captcha)).setText(server.lastCode(PHONE));
        click(a, R.id.login_button);
        waitFor(() -> current(a) instanceof MapFragment);
        assertEquals(clientId, server.userState(PHONE).getString("clientId"));
    }

    @Test
    public void serverSettingMapsSchemeAndHostOnlyWhenSet() {
        String http = "https://www.parking-app.example/app_server/login/welcome";
        String ws = "wss://www.carpark-service.example/app_server/orderWebSocket/android/7";
        assertEquals("http://127.0.0.1:" + server.port() + "/app_server/login/welcome", HttpUtils.getUrl(http));
        assertEquals("ws://127.0.0.1:" + server.port() + "/app_server/orderWebSocket/android/7", HttpUtils.getUrl(ws));
        System.clearProperty("parking.server");
        // Once the property is cleared, both URLs come back unchanged.
        assertEquals(http, HttpUtils.getUrl(http));
        assertEquals(ws, HttpUtils.getUrl(ws));
    }

    /**
     * Builds the splash through its whole setup, then advances the looper clock by one second so
     * the splash's delayed work has run.
     */
    private WelcomeActivity welcome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return welcome;
    }

    /** Taps 同意 on the consent dialog; returns what the splash starts next. */
    private Intent agree(WelcomeActivity welcome) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work start the next activity before it is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(welcome).getNextStartedActivity();
    }

    private void assertRulePage(NVMainActivity a, String title, String url) {
        assertTrue(current(a) instanceof AppRuleFragment);
        // The title must be one whole TextView in the top bar, hence the trailing "|" that texts
        // adds.
        assertTrue(texts(view(a, R.id.topbar)).contains(title + "|"));
        // The WebView is added at runtime as the container's first child; its shadow records the
        // last URL loaded.
        WebView web = (WebView) ((ViewGroup) view(a, R.id.webview_container)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    private void search(NVMainActivity a, String keyword) {
        EditText input = view(a, R.id.searchkey);
        input.setText(keyword);
        // Sends the keyboard's search action, as pressing search on the soft keyboard would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        if (!keyword.trim().isEmpty()) {
            // Waiting only for a non-blank keyword, since a blank one never shows the result
            // layout and the wait could not end.
            waitFor(() -> shown(a, R.id.search_layout));
        }
    }

    private void waitLot(NVMainActivity a) {
        waitFor(() -> shown(a, R.id.parking_info));
    }

    private void back(NVMainActivity a) {
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    private boolean shown(NVMainActivity a, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return view(a, id).getVisibility() == View.VISIBLE;
    }

    private String text(NVMainActivity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /**
     * Walks the view tree depth first; a TextView, Button or EditText gives its text plus "|" and
     * its children are not visited, any other leaf gives "". A group holding TextViews "A" and "B"
     * gives "A|B|".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }
}
