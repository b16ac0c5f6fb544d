package com.ralrera.parking.parkinguser.fragment.login;

import android.content.Context;

import com.qmuiteam.qmui.widget.webview.QMUIWebView;

/**
 * The web view of AppRuleFragment, with JavaScript on.
 */
public class QDWebView extends QMUIWebView {

    public QDWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
