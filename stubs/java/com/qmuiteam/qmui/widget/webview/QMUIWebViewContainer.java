// Stand-in for QMUI 1.x QMUIWebViewContainer: a FrameLayout holding one WebView filling it.
package com.qmuiteam.qmui.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class QMUIWebViewContainer extends FrameLayout {
    private WebView mWebView;

    public QMUIWebViewContainer(Context context) {
        super(context);
    }

    public QMUIWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * needDispatchSafeAreaInset is ignored here, where QMUI uses it to pass safe-area insets to
     * the page.
     */
    public void addWebView(WebView webView, boolean needDispatchSafeAreaInset) {
        mWebView = webView;
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCustomOnScrollChangeListener(QMUIWebView.OnScrollChangeListener listener) {
        if (mWebView instanceof QMUIWebView) {
            ((QMUIWebView) mWebView).setCustomOnScrollChangeListener(listener);
        }
    }

    /** Takes the WebView out and destroys it. */
    public void destroy() {
        removeAllViews();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
