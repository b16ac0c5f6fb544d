package com.ralrera.parking.parkinguser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens navigation to a point (GCJ02) in the first installed map app: Amap, Baidu, then any app
 * that takes a geo: link; else Amap's page in an app market; else says no map app is there.
 */
public class AppMarketUtils {

    public static void startMapApp(Context context, Activity activity, String lat, String lng, String name) {
        startMapApp(context, activity, Double.parseDouble(lat), Double.parseDouble(lng), name);
    }

    public static void startMapApp(Context context, Activity activity, double lat, double lng, String name) {
        String dname = Uri.encode(name);
        Intent[] intents = {
                new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng + "&dname=" + dname + "&dev=0&t=0"))
                        .setPackage("com.autonavi.minimap"),
                new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:" + lat + "," + lng + "|name:" + dname + "&coord_type=gcj02&mode=driving"))
                        .setPackage("com.baidu.BaiduMap"),
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + dname + ")")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.autonavi.minimap"))
        };
        for (Intent intent : intents) {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                activity.startActivity(intent);
                return;
            }
        }
        ShowToast.ShowShorttoast(context, "您的手机没有安装地图应用");
    }
}
