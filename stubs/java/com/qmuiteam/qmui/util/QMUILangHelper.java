// Stand-in for QMUI 1.x QMUILangHelper: string checks.
package com.qmuiteam.qmui.util;

public class QMUILangHelper {
    public static boolean isNullOrEmpty(CharSequence string) {
        return string == null || string.length() == 0;
    }
}
