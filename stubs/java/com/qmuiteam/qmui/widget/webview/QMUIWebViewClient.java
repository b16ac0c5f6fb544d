// Stand-in for QMUI 1.x QMUIWebViewClient: a plain WebViewClient; this stand-in has no safe-area insets, so the flags change nothing.
package com.qmuiteam.qmui.widget.webview;

import android.webkit.WebViewClient;

public class QMUIWebViewClient extends WebViewClient {
    public QMUIWebViewClient(boolean needDispatchSafeAreaInset, boolean dispatchInsetInPageFinished) {
    }
}
