/*
 * Initializes app-wide libraries once per process, before any activity starts: QMUI swipe-back
 * activity tracking, then the Baidu map SDK set to GCJ02 coordinates.
 */
package com.ralrera.parking.parkinguser;

import android.app.Application;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;

public class APPApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        QMUISwipeBackActivityManager.init(this);
        //在使用SDK各组件之前初始化context信息
        SDKInitializer.initialize(this);
        //设置百度地图SDK使用国测局坐标(GCJ02)
        SDKInitializer.setCoordType(CoordType.GCJ02);
    }

}
