package com.ralrera.parking.parkinguser.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.ralrera.parking.parkinguser.session.SessionUtil;
import com.ralrera.parking.parkinguser.util.callback.HttpCallbackModelListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POSTs a map as a JSON body on a background thread and hands the answer (or the failure) to the
 * listener on the main thread.
 */
public class HttpUtils {

    /**
     * With the system property parking.server set (e.g. http://127.0.0.1:8080), scheme, host and
     * port of the URL are replaced by it, ws/wss URLs getting ws/wss; unset, the URL stays.
     */
    public static String getUrl(String url) {
        String server = System.getProperty("parking.server");
        if (StrUtil.isEmpty(server)) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        String base = url.startsWith("ws") ? server.replaceFirst("^http", "ws") : server;
        return base + (path < 0 ? "" : url.substring(path));
    }

    /**
     * Sends the saved cookie (token=...) and gives the raw body to the listener.
     */
    public static void doPostJson(Context context, String url, HttpCallbackModelListener<String> listener, Map<String, Object> params) {
        post(context, url, listener, params, null, true);
    }

    /**
     * Like the raw form, with the body parsed by fastjson into the given type.
     */
    public static <T> void doPostJson(Context context, String url, HttpCallbackModelListener<T> listener, Map<String, Object> params, Type type) {
        post(context, url, listener, params, type, true);
    }

    /**
     * Without the cookie, for the calls made before login.
     */
    public static void doPostJsonNotCommon(Context context, String url, HttpCallbackModelListener<String> listener, Map<String, Object> params) {
        post(context, url, listener, params, null, false);
    }

    @SuppressWarnings("unchecked")
    private static <T> void post(Context context, String url, HttpCallbackModelListener<T> listener, Map<String, Object> params, Type type, boolean withCookie) {
        String cookie = withCookie ? SessionUtil.getCookiePreference(context) : null;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(getUrl(url)).openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                if (cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                if (status >= 400) {
                    throw new IOException("HTTP " + status);
                }
                String body;
                try (InputStream in = connection.getInputStream()) {
                    body = IoUtil.readUtf8(in);
                }
                T data = type == null ? (T) body : JSON.parseObject(body, type);
                mainHandler.post(() -> listener.onFinish(data));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onError(e));
            }
        }).start();
    }
}
