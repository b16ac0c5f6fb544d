// Stand-in for QMUI 1.x QMUISwipeBackActivityManager: swipe-back tracking, which this stand-in has no use for; init only keeps the application.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class QMUISwipeBackActivityManager {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
