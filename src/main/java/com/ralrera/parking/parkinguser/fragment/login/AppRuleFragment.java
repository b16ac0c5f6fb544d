/*
 * Shows a web page in an in-app browser with a top bar and an animated progress bar. onCreateView
 * reads the address, title and decode flag from the arguments, then inflates and binds the views,
 * builds the top bar and creates the web view, which loads the address. The web view client and
 * chrome client post progress messages to ProgressHandler, which animates the bar toward each
 * target and hides it after 100. When no title was supplied, they also fill the title in from the
 * page. Subclasses can override the protected hooks to change inset handling, scroll reactions and
 * web view setup.
 */
package com.ralrera.parking.parkinguser.fragment.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUILangHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewContainer;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.base.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;

public class AppRuleFragment extends BaseFragment {
    public static final String EXTRA_URL = "EXTRA_URL";
    /**
     * Set by this instance's handleUrl call.
     */
    private String mUrl;
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    /**
     * When this argument is true, the address is URL-decoded as UTF-8 before it is loaded.
     */
    public static final String EXTRA_NEED_DECODE = "EXTRA_NEED_DECODE";
    private String mTitle;
    @BindView(R.id.topbar)
    protected QMUITopBarLayout mTopBarLayout;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.webview_container)
    QMUIWebViewContainer mWebViewContainer;
    private QDWebView mWebView;
    /**
     * Message codes for ProgressHandler: PROGRESS_PROCESS animates toward arg1 over arg2
     * milliseconds, and PROGRESS_GONE resets and hides the bar.
     */
    private static final int PROGRESS_PROCESS = 0;
    private static final int PROGRESS_GONE = 1;
    private boolean mIsPageFinished = false;
    private ProgressHandler mProgressHandler;
    private boolean mNeedDecodeUrl = false;

    @Override
    protected View onCreateView() {

        Bundle bundle = getArguments();
        if (null != bundle) {
            String url = bundle.getString(EXTRA_URL);
            mTitle = bundle.getString(EXTRA_TITLE);
            // The flag is read before handleUrl runs, because handleUrl checks it. If the URL
            // argument is missing or empty, mUrl stays null.
            mNeedDecodeUrl = bundle.getBoolean(EXTRA_NEED_DECODE, false);
            if (url != null && url.length() > 0) {
                handleUrl(url);
            }
        }
        // The handler is created on the main thread before the web view exists, so both clients
        // can post to it as soon as loading starts.
        mProgressHandler = new ProgressHandler();


        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_webview_explorer, null);
        ButterKnife.bind(this, rootView);
        initTopbar();
        initWebView();
        return rootView;
    }

    protected void initTopbar() {
        mTopBarLayout.addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popBackStack();
                    }
                });
        // updateTitle ignores null and empty titles, so without EXTRA_TITLE the bar stays blank
        // until the page supplies one.
        updateTitle(mTitle);
        mTopBarLayout.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.topbk));
    }


    /**
     * Keeps mTitle and the bar text in step; a null or "" title leaves both unchanged.
     */
    private void updateTitle(String title) {
        if (title != null && (!title.equals(""))) {
            mTitle = title;
            mTopBarLayout.setTitle(mTitle);
        }
    }

    protected void initWebView() {
        mWebView = new QDWebView(getContext());
        // The same flag decides both how the web view is added and the container's margin. It is
        // false here by default, so the container fits system windows and gets a top margin equal
        // to the top bar height.
        boolean dispatchSafeAreaInset = needDispatchSafeAreaInset();
        mWebViewContainer.addWebView(mWebView, dispatchSafeAreaInset);
        mWebViewContainer.setCustomOnScrollChangeListener(new QMUIWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(WebView webView, int l, int t, int oldl, int oldt) {
                onScrollWebContent(l, t, oldl, oldt);
            }
        });
        FrameLayout.LayoutParams lpWebViewContainer = (FrameLayout.LayoutParams) mWebViewContainer.getLayoutParams();
        // 如果出现了要分发安全区域 inset, 那么 container 就不需要做 fitSystemWindows
        mWebViewContainer.setFitsSystemWindows(!dispatchSafeAreaInset);
        // topbar 要浮在 WebView 上方, 那么需要执行下面的代码.
        // 如果 TopBar 不是浮在 WebView 的上方, 而是被 WebView 往下顶, 那么下面的都可以不要
        lpWebViewContainer.topMargin = dispatchSafeAreaInset ? 0 :
                QMUIResHelper.getAttrDimen(getContext(), R.attr.qmui_topbar_height);
        // The changed params must be set back on the container for the new margin to take effect.
        mWebViewContainer.setLayoutParams(lpWebViewContainer);

        mWebView.setWebChromeClient(getWebViewChromeClient());
        mWebView.setWebViewClient(getWebViewClient());
        mWebView.requestFocus(View.FOCUS_DOWN);
        setZoomControlGone(mWebView);

        // This hook runs after the clients are attached, so an override can replace them or change
        // settings before loading.
        configWebView(mWebViewContainer, mWebView);

        // Loading comes last, after the clients are set, so onPageStarted and the progress
        // callbacks reach them.
        mWebView.loadUrl(mUrl);
    }

    /**
     * With the flag set, "a%20b" becomes "a b" (and '+' becomes a space). If decoding throws, the
     * text keeps its undecoded form.
     */
    private void handleUrl(String url) {
        if (mNeedDecodeUrl) {
            try {
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            mUrl = url;
        } else {
            mUrl = url;
        }
    }

    protected WebChromeClient getWebViewChromeClient() {
        return new ExplorerWebViewChromeClient(this);
    }


    protected QMUIWebViewClient getWebViewClient() {
        return new ExplorerWebViewClient(needDispatchSafeAreaInset());
    }

    /**
     * Returns false here; a subclass overrides it to dispatch safe-area insets to the web view
     * instead.
     */
    protected boolean needDispatchSafeAreaInset() {
        return false;
    }

    /**
     * 一些特殊情况依赖 WebView 的滚动
     * 需要 QMUIWebView 的 setOnScrollChangeListener
     */
    protected void onScrollWebContent(int l, int t, int oldl, int oldt) {

    }

    /**
     * 可以重载该方法进行更深层次的自定义操作
     */
    protected void configWebView(QMUIWebViewContainer container, QMUIWebView webView) {

    }

    /**
     * Packs the target progress into arg1 and the animation duration in milliseconds into arg2;
     * ProgressHandler reads them in handleMessage.
     */
    private void sendProgressMessage(int processMessage, int dstProgressIndex, int duration) {
        Message message = new Message();
        message.what = processMessage;
        message.arg1 = dstProgressIndex;
        message.arg2 = duration;
        mProgressHandler.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the web view through its container and drops the fragment's reference to it.
        mWebViewContainer.destroy();
        mWebView = null;
    }


    protected class ExplorerWebViewClient extends QMUIWebViewClient {
        public ExplorerWebViewClient(boolean dispatchSafeAreaInset) {
            super(dispatchSafeAreaInset, true);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            if (QMUILangHelper.isNullOrEmpty(mTitle)) {
                updateTitle(webView.getTitle());
            }
            // A target of 0 means the handler is idle or was reset, so only then does a new load
            // start the first stage: an animation to 30 over 500 ms.
            if (mProgressHandler.mDstProgressIndex == 0) {
                sendProgressMessage(PROGRESS_PROCESS, 30, 500);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // A finished page goes straight to PROGRESS_GONE, which resets the bar to 0 and hides
            // it.
            sendProgressMessage(PROGRESS_GONE, 100, 0);
            if (QMUILangHelper.isNullOrEmpty(mTitle)) {
                updateTitle(webView.getTitle());
            }
        }
    }


    public static class ExplorerWebViewChromeClient extends WebChromeClient {
        private AppRuleFragment mFragment;

        public ExplorerWebViewChromeClient(AppRuleFragment mFragment) {
            this.mFragment = mFragment;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress only moves forward. With a target of 30, a report of 20 is ignored, while
            // 45 animates to 45 over 100 ms.
            if (newProgress > mFragment.mProgressHandler.mDstProgressIndex) {
                mFragment.sendProgressMessage(PROGRESS_PROCESS, newProgress, 100);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 标题与页面地址相同时不作为标题使用
            if (!mFragment.mUrl.equals(title)) {
                // Passes view.getTitle() rather than the title parameter into updateTitle.
                mFragment.updateTitle(view.getTitle());
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Full-screen custom view requests are declined at once by reporting the view as
            // already hidden.
            callback.onCustomViewHidden();
        }

        @Override
        public void onHideCustomView() {
        }

    }


    // 禁用 WebView 的缩放功能
    public static void setZoomControlGone(WebView mWebView) {
        // Turns off the zoom controls through the settings first. It then uses reflection to put a
        // ZoomButtonsController with hidden controls into WebView's private mZoomButtonsController
        // field. If that field is absent or access is refused, the exception is printed and only
        // the settings change remains.
        mWebView.getSettings().setDisplayZoomControls(false);
        Field field;
        try {
            field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(mWebView);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(mWebView, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread's looper. mDstProgressIndex holds the current animation target, and
     * 0 means no load is in progress.
     */
    private class ProgressHandler extends Handler {

        private ObjectAnimator mAnimator;

        private int mDstProgressIndex;

        private int mDuration;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_PROCESS:
                    mIsPageFinished = false;
                    mDstProgressIndex = msg.arg1;
                    mDuration = msg.arg2;
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Cancels a running animation so that two animators never drive the bar at the
                    // same time.
                    if (mAnimator != null && mAnimator.isRunning()) {
                        mAnimator.cancel();
                    }
                    // Animates the bar's "progress" property from its current value to the new
                    // target.
                    mAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", mDstProgressIndex);
                    mAnimator.setDuration(mDuration);
                    mAnimator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // This also runs when an animation is cancelled. Checking the bar's
                            // actual value means only a bar sitting at 100 schedules the hide, 500
                            // ms later.
                            if (mProgressBar.getProgress() == 100) {
                                sendEmptyMessageDelayed(PROGRESS_GONE, 500);
                            }
                        }
                    });
                    mAnimator.start();
                    break;

                case PROGRESS_GONE:
                    // Resetting the target to 0 lets the next onPageStarted begin the 30 stage
                    // again.
                    mDstProgressIndex = 0;
                    mDuration = 0;
                    mProgressBar.setProgress(0);
                    mProgressBar.setVisibility(View.GONE);
                    if (mAnimator != null && mAnimator.isRunning()) {
                        mAnimator.cancel();
                    }
                    // Builds a zero-length, listener-free animator without starting it, so the
                    // next isRunning check finds nothing to cancel.
                    mAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", 0);
                    mAnimator.setDuration(0);
                    mAnimator.removeAllListeners();
                    mIsPageFinished = true;
                    break;
            }
        }
    }

}
