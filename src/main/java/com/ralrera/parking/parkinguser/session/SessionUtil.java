package com.ralrera.parking.parkinguser.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the login cookie, user properties and the start flags in SharedPreferences. The first-start
 * flag and the consent flag are asked for with the same key, so each has a file of its own.
 */
public class SessionUtil {
    private static final String PROPERTY = "property";
    private static final String COOKIE = "cookie";
    private static final String FIRST_START = "first_start";
    private static final String CHECK_POLICY = "check_policy";

    private static SharedPreferences get(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getPropertyPreference(Context context, String key) {
        return get(context, PROPERTY).getString(key, null);
    }

    public static void savePropertyPreference(Context context, String key, String value) {
        get(context, PROPERTY).edit().putString(key, value).apply();
    }

    /**
     * The cookie is kept as sent, e.g. "token=abc".
     */
    public static String getCookiePreference(Context context) {
        return get(context, COOKIE).getString(COOKIE, null);
    }

    public static void saveCookiePreference(Context context, String cookie) {
        get(context, COOKIE).edit().putString(COOKIE, cookie).apply();
    }

    public static void removeCookiePreference(Context context) {
        get(context, COOKIE).edit().remove(COOKIE).apply();
    }

    public static boolean getFirstStart(Context context, String key) {
        return get(context, FIRST_START).getBoolean(key, true);
    }

    public static void saveFirstStart(Context context, String key, boolean value) {
        get(context, FIRST_START).edit().putBoolean(key, value).apply();
    }

    public static boolean getCheckPolicy(Context context, String key) {
        return get(context, CHECK_POLICY).getBoolean(key, true);
    }

    public static void setCheckPolicy(Context context, String key, boolean value) {
        get(context, CHECK_POLICY).edit().putBoolean(key, value).apply();
    }
}
