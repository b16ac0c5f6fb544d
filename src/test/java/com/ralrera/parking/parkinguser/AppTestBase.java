/*
 * Runs Robolectric tests of the app against a local ParkingServer that is started for each test
 * and stopped after it. The server's address is published in the system property parking.server.
 * Before the server stops, any worker threads still running HttpUtils code are allowed to finish.
 * Subclasses call the server through login and answer, which use the app's own HttpUtils post
 * helpers and block in waitFor, pumping the main looper until the listener fills a one-slot array.
 * The other helpers find the fragment in the R.id.ralrera_parking_user container, look up views by
 * id or text, click them, and idle the main looper so posted work runs before assertions.
 */
package com.ralrera.parking.parkinguser;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.ralrera.parking.parkinguser.session.SessionUtil;
import com.ralrera.parking.parkinguser.util.HttpUtils;
import com.ralrera.parking.parkinguser.util.callback.HttpCallbackModelListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.ParkingServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the parking server stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new server for each test, created in startServer and stopped in stopServer.
     */
    protected ParkingServer server;
    protected Application app;

    @Before
    public void startServer() {
        // Port 0 is passed, and the URL on the next line uses server.port() rather than a fixed
        // number, so the address matches the running server.
        server = ParkingServer.start(0);
        System.setProperty("parking.server", "http://127.0.0.1:" + server.port());
        // The current test's application, used as the Context for HttpUtils and SessionUtil.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws InterruptedException {
        // Requests still on their way answer now, into this test's looper, not into the next test's.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Any thread with an HttpUtils frame on its stack is joined for at most 10 s. The
            // break stops scanning that thread's frames once it has been joined.
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals(HttpUtils.class.getName())) {
                    thread.join(10000);
                    break;
                }
            }
        }
        // This runs only after the joins, so late requests still find the property set and the
        // server up.
        System.clearProperty("parking.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds: server answers arrive on it from other threads. */
    protected void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s from now. Each turn runs the main looper's posted tasks, then
        // sleeps 10 ms so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, so a timeout ends the loop here.
                fail("condition not reached in 10 s");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle after the condition holds, so work posted by the same callback also runs
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Logs the phone in the way LoginFragment does, through the server's SMS code. */
    protected void login(String phone) {
        // The same map is sent twice: first with only the phone number to request a code, then
        // with loginCode added.
        Map<String, Object> param = new HashMap<>();
        param.put("phoneNumber", phone);
        post("https://www.parking-app.example/app_server/login/sendMess", param, false);
        // The code comes from the server's record for this phone. post has already waited for
        // sendMess to answer, so the code exists.
        param.put("loginCode", server.lastCode(phone));
        JSONObject result = JSONObject.parseObject(post("https://www.parking-app.example/app_server/login/welcome", param, false)).getJSONObject("result");
        // Saved as the string token=<value>, the cookie that later answer calls are made with.
        SessionUtil.saveCookiePreference(app, "token=" + result.get("token"));
        JSONObject user = new JSONObject();
        user.put("phoneNumber", phone);
        user.put("userId", result.getString("userId"));
        // user_model is a JSON object holding phoneNumber and userId.
        SessionUtil.savePropertyPreference(app, "user_model", user.toJSONString());
    }

    /** Calls the server with the saved cookie, as the app's pages do, and returns its whole answer. */
    protected JSONObject answer(String path, Object... keyValues) {
        Map<String, Object> param = new HashMap<>();
        // keyValues is read in pairs: a key at each even index, its value after it. An odd count
        // throws ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            param.put((String) keyValues[i], keyValues[i + 1]);
        }
        return JSONObject.parseObject(post("https://www.parking-app.example/app_server/" + path, param, true));
    }

    private String post(String url, Map<String, Object> param, boolean withCookie) {
        // The one-element array lets the anonymous listener hand back the body. null means no
        // answer yet.
        String[] body = new String[1];
        HttpCallbackModelListener<String> listener = new HttpCallbackModelListener<String>() {
            @Override
            public void onFinish(String response) {
                body[0] = response;
            }

            @Override
            public void onError(Exception e) {
                // On error the body becomes an empty JSON object, so waitFor ends instead of
                // timing out, but every key read from it is null.
                body[0] = "{}";
            }
        };
        // doPostJson is used for logged-in calls. doPostJsonNotCommon is used for the two login
        // steps.
        if (withCookie) {
            HttpUtils.doPostJson(app, url, listener, param);
        } else {
            HttpUtils.doPostJsonNotCommon(app, url, listener, param);
        }
        // Pumps the main looper until a listener sets the body, or fails after 10 s.
        waitFor(() -> body[0] != null);
        return body[0];
    }

    /** The view below root that shows the text, or null. */
    protected static TextView find(View root, String text) {
        // Depth-first search in child order. The root is checked before its children, and the
        // first whole-text exact match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView hit = find(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Installs a map app that opens geo: links, as navigation looks for one. */
    protected void installMapApp() {
        // The component is registered with the shadow package manager and given a VIEW/DEFAULT
        // filter for the geo scheme, so a geo: intent resolves to it.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Navigate");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, geo);
    }

    /** The app's home page, as WelcomeActivity opens it once the guide has been seen. */
    protected NVMainActivity startMain() {
        // setup() takes the activity through create, start and resume. The idle lets fragment
        // transactions posted during startup finish.
        NVMainActivity activity = Robolectric.buildActivity(NVMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Idles first so pending fragment transactions are committed, then returns whatever fragment
     * is in the container.
     */
    protected Fragment current(QMUIFragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.ralrera_parking_user);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(QMUIFragmentActivity activity, int id) {
        // Unchecked cast to the type the caller assigns. A wrong type fails with
        // ClassCastException at the assignment, and an unknown id yields null.
        return (T) current(activity).getView().findViewById(id);
    }

    protected void click(QMUIFragmentActivity activity, int id) {
        // A missing id gives a NullPointerException. The idle runs whatever the click posted.
        view(activity, id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
