/*
 * Hosts a payment web page in a WebView on a TV or touch device and reports the outcome to the
 * caller through result code 2119 and the WebViewResult extra. initData chooses the source, either
 * a URL-decoded Weburl or Base64 HTML. initView configures the main WebView and installs its
 * clients. The chrome client watches progress. On the transfer preview URL it polls for the
 * noteField input, types the order sign into it with key events and clicks the send or next
 * button; on the buy/success URL it posts the order sign to the server and finishes. Pages opened
 * with window.open become extra WebViews stacked on the content layer, and back handling and D-pad
 * scrolling act on the top one first. A self-rescheduling memory check and navigation hooks clear
 * WebView caches under heap or system pressure, and an optional on-screen cursor turns D-pad keys
 * into pointer input.
 */
package com.albevex.cloudtvpro.tv.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.ToastHelper;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.tv.bean.PostPaypalMeSuccessBean;
import com.albevex.cloudtvpro.tv.mouseview.TcMouseView;
import com.albevex.cloudtvpro.tv.mouseview.MouseViewController;

import app.api.PaypalMeSuccessPoster;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Implements the cursor listener so that the cursor view registered in initMouse2 can call back
 * onScrollKey and onMouseKey on this activity.
 */
public class HotPayWebViewActivity extends BaseActivity implements TcMouseView.OnMouseListener{

    /**
     * The main WebView. Popups created by onCreateWindow are separate instances added beside it in
     * contentLayer, and the code tells them apart by comparing against this reference.
     */
    WebView webView;
    ProgressBar webProgress, downloadProgress;
    /**
     * Last vertical scroll offset, written by the scroll listener that initView installs on API 23
     * and later.
     */
    int scrollY;
    /**
     * The window's android.R.id.content layer; popups and the cursor view are attached here.
     */
    public ViewGroup contentLayer;
    public ViewGroup tipsLayer;
    /**
     * Marks note-field polling messages on the base class handler. handleMessage matches on this
     * value, and removeMessages with it keeps at most one check pending.
     */
    final int checkNoteMessageId = 17829913;

    /**
     * True while the preview page is shown. dispatchKeyEvent then swallows the D-pad and Enter
     * keys so user input cannot disturb the automated note entry.
     */
    boolean onPreviewPage = false;
    boolean tipsVisible = true;

    private ActivityManager activityManager;

    /**
     * Drives only the two-second memory monitor. Note-field polling uses the base class handler,
     * reached through HotPayWebViewActivity.super.handler, which this private field shadows.
     */
    private Handler handler;
    /**
     * orderSign is the note text typed into the page, escaped in initData for a single-quoted
     * JavaScript string. pendingUrl is loaded on the success page after a fill. base64Content
     * holds inline HTML used when no URL is given.
     */
    String orderSign, pendingUrl, base64Content;
    /**
     * Set by the second fillNoteField callback and cleared in onProgressChanged on the success
     * page, so pendingUrl is loaded at most once per fill.
     */
    volatile boolean pendingNoteFill = false;

    private MouseViewController mouseViewController;
    /**
     * Created by loadUrlPage or loadBase64Content. It is shown while progress is under 100 and
     * hidden at 100, and cancelling it finishes the activity.
     */
    ProgressDialog progressDialog;
    /**
     * Keeps onProgressChanged from reopening the progress dialog after onPause has dismissed it.
     */
    Boolean isPaused = false;
    String logTag = getClass().getSimpleName();

    InputMethodManager inputMethodManager = (InputMethodManager)MyApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

    @Override
    public boolean handleMessage(Message msg) {
        // Each message with checkNoteMessageId runs one readiness check. Every message, including
        // this one, still goes on to the base class.
        if(msg.what == checkNoteMessageId){
            checkNoteFieldReady();
        }
        return super.handleMessage(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    /**
     * Reads the launch extras and starts loading; it reads tipsLayer, so initView must already
     * have run. A non-empty Weburl wins and is URL-decoded first, so %3A becomes a colon.
     * Otherwise WebBase64Content is decoded and loaded. With neither, only an error toast appears
     * and nothing loads.
     */
    @Override
    protected void initData() {
        Intent mIntent = getIntent();
        String url = "";
        boolean showMouse = true;
        if (mIntent != null) {
            url = getIntent().getStringExtra("Weburl");
            pendingUrl = getIntent().getStringExtra("pendingUrl");
            log.Logger.debug("_pendingUrl - " + pendingUrl);
            boolean isTv = getResources().getBoolean(R.bool.IS_TV);
            log.Logger.debug("isTv -- " + isTv);
            // The cursor is used only where the IS_TV resource is true. There, the showMouse extra
            // (default true) can still turn it off.
            showMouse = !isTv ? false : getIntent().getBooleanExtra("showMouse", true);
            orderSign = getIntent().getStringExtra("order_sign");
            if(!TextUtils.isEmpty(orderSign)){
                // Escape for use inside a single-quoted JavaScript string
                orderSign = orderSign.replace("\\", "\\\\").replace("'", "\\'");
                // The tips panel shows the escaped sign in lower case, matching the letters that
                // charToKeyCode's key events type.
                TextView _tv_order = tipsLayer.findViewById(R.id.tv_order);
                _tv_order.setText(orderSign.toLowerCase());
            }
            base64Content = getIntent().getStringExtra("WebBase64Content");
        }
        if (TextUtils.isEmpty(url)){
            if(TextUtils.isEmpty(base64Content)) {
                ToastHelper.showToastSafe(R.string.Submit_payment_event_error);
            }else{
                loadBase64Content(base64Content);
            }
        }else {
            try {
                // A decoding failure only prints the stack trace, and the raw URL is then loaded
                // as is.
                url = URLDecoder.decode(url,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            loadUrlPage(url);
        }
        log.Logger.debug("Url -- " + url);
        // initMouse2 depends on contentLayer, which initView sets, because the cursor is attached
        // to it.
        if (showMouse) {
            initMouse2();
        }
    }

    /**
     * Binds the views and configures the main WebView, then starts the memory monitor and installs
     * the page client, chrome client and key listener through setupWebViewClients.
     */
    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview);
        // View.setOnScrollChangeListener exists only from API 23, so below that scrollY stays 0.
        if (Build.VERSION.SDK_INT >= 23) {  // Android 23
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    log.Logger.debug("webview onScrollChange " + scrollX + "|" + scrollY + "|" + oldScrollX + "|" + oldScrollY + "|");
                    HotPayWebViewActivity.this.scrollY = scrollY;
                }
            });
        }
        contentLayer = (ViewGroup) findViewById(android.R.id.content);

        tipsLayer = (ViewGroup) findViewById(R.id.ly_tips);
        webProgress = (ProgressBar) findViewById(R.id.WebviewProgress);
        downloadProgress = (ProgressBar) findViewById(R.id.down_pb);

        WebSettings settings = webView.getSettings();

        // Critical performance settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);

        // DOM storage enabled
        settings.setDomStorageEnabled(true);
        // Together with setSupportMultipleWindows(true) below, this routes window.open and
        // target=_blank links to onCreateWindow, which builds the popup WebViews.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Form data and passwords are not saved, and file: pages may not read other files or other
        // origins.
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // Load images
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  // Prefer cached content

        // Set cache size
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Requests a Web storage quota of 5 * 1024 * 1024 = 5,242,880 bytes for the PayPal
            // origin.
            WebStorage.getInstance().setQuotaForOrigin("https://www.paypal.com", 5 * 1024 * 1024);
        }

        // Lets https pages load http subresources as well.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setGeolocationEnabled(false);
        webView.setInitialScale(100);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setNeedInitialFocus(false);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Zoom settings
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Text encoding
        settings.setDefaultTextEncodingName("UTF-8");

        // Set renderer priority (Android 8.0+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With RENDERER_PRIORITY_BOUND and true, the renderer's priority is lowered while the
            // WebView is not visible.
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }

        // Start memory monitoring
        startMemoryMonitor();

        // Desktop Chrome user agent
        {
            // A desktop browser user agent, so sites serve their desktop layout rather than a
            // mobile one.
            settings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/113.0.5672.136 Safari/537.36");
        }
        setupWebViewClients();
    }

    /**
     * Starts a self-rescheduling check that first runs 2000 ms after initView and then every 2000
     * ms until the activity is finishing or destroyed; onDestroy also clears the queue. Until this
     * sets activityManager, isMemoryCritical and isMemoryHigh return false, because the null
     * reference throws inside their try.
     */
    private void startMemoryMonitor() {
        // Initialize activity manager
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // new Handler() binds to the Looper of the thread that runs initView, so the checks run on
        // that thread.
        handler = new Handler();

        // Check memory every 2 seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkMemoryPressure();
                if (!isFinishing() && !isDestroyed()) {
                    handler.postDelayed(this, 2000);
                }
            }
        }, 2000);
    }

    /**
     * Returns the popup WebView added last, found by scanning from the end of the child list. It
     * returns the main WebView when there is no popup or contentLayer is null. Used as the scroll
     * target.
     */
    private WebView findPopupWebView(){
        if(contentLayer == null) return webView; // guard
        for (int i = contentLayer.getChildCount() - 1; i >= 0; i--) {
            View child = contentLayer.getChildAt(i);
            if (child instanceof WebView && child != webView) {
                return (WebView)child; // top-most popup WebView
            }
        }
        return webView;
    }

    /**
     * Routes every key before the views see it. A BACK press is consumed here and sent to
     * onBackPressed, while its release falls through. On the preview page the D-pad and Enter are
     * swallowed. Otherwise, when a cursor exists, those keys go to the cursor's listener (this
     * activity's onMouseKey) and all other keys go to the superclass. Without a cursor, everything
     * goes to the superclass.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        log.Logger.debug("dispatchKeyEvent, action=" + event.getAction() + " keycode=" + event.getKeyCode() + " " + inputMethodManager.isActive(webView.getRootView()));

        // Handle BACK key first
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            log.Logger.debug("BACK key intercepted in dispatchKeyEvent");
            onBackPressed();
            return true;
        }

        if(onPreviewPage){
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    return true; // consume
                default:
                    break;
            }
        } else { // ensure cursor exists
            // mouseViewController is null when initMouse2 was not called, and then the switch is
            // skipped.
            if(mouseViewController != null) switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    Log.d(logTag, "dispatchKeyEvent() mMouseView======: " + mouseViewController.mouseView);
                    if (mouseViewController.mouseView.getOnMouseListener() == null) {
                        Log.d(logTag, "dispatchKeyEvent() ======:  getOnMouseListener null===:");
                        // Returning false leaves the key unhandled without passing it to the
                        // superclass.
                        return false;
                    } else {
                        Log.d(logTag, "dispatchKeyEvent() ====== onclick ===:");
                        return mouseViewController.mouseView.getOnMouseListener().onMouseKey(mouseViewController.mouseView, event);
                    }
                default: // forward other keys (e.g. BACK, HOME) to super
                    return super.dispatchKeyEvent(event);
            }
        }


        return super.dispatchKeyEvent(event);
    }

    /**
     * Scrolls the top-most WebView with a fling whose velocity comes from the current offset.
     * Example: scrollY 300 and height 720 give an upward fling of -(300 + 720) = -1020. Downward,
     * with content height 2000 at scale 1.5 (3000 px), 300 + 720 + 10 = 1030 < 3000, so it flings
     * at 300 + 720 + 66 = 1086. Left and right use fixed velocities of 888 and -888. Always
     * returns false.
     */
    @Override
    public boolean onScrollKey(int keyCode) {
        WebView target = findPopupWebView();
        if(target == null) return false;
        // Despite its name, this holds the rendered content height in pixels, the lower limit for
        // downward scrolling.
        float scale = target.getContentHeight() * target.getScale();
        int webViewH = target.getMeasuredHeight();
        log.Logger.debug("scroll on " + (target == webView ? "main" : "popup") + " WebView, keyCode=" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // At the top (scrollY 0) the up key does nothing.
                if (target.getScrollY() > 0){
                    target.flingScroll(0,-(target.getScrollY() + webViewH));
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (target.getScrollY() + webViewH + 10 < scale)
                {
                    target.flingScroll(0,target.getScrollY() + webViewH + (int)(66));
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                target.flingScroll(888, 0);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                target.flingScroll(-888, 0);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Called by the cursor view for the D-pad and Enter. While the cursor controller is active it
     * handles the key, with false as its second argument; otherwise the key goes to the content
     * layer's views. initMouse2 must have run first, because mouseViewController is read without a
     * null check.
     */
    @Override
    public boolean onMouseKey(View view, KeyEvent event) {
        Log.d(logTag, "onclick()======: ");
        if (mouseViewController.isActive())
            return mouseViewController.handleKey(event, false);
        else
            return contentLayer.dispatchKeyEvent(event);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Undoes one level per press. The top-most popup goes back in its own history, or is destroyed
     * when it has none; only that popup is considered, so a later press reaches the next one. With
     * no popups the main WebView goes back, and when it has no history the superclass finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        log.Logger.debug("onBackPressed called");
        if(contentLayer != null) {
            for (int i = contentLayer.getChildCount() - 1; i >= 0; i--) {
                View child = contentLayer.getChildAt(i);
                if (child instanceof WebView && child != webView) {
                    WebView popup = (WebView) child;

                    log.Logger.debug("Found popup WebView, canGoBack=" + popup.canGoBack() + ", url=" + popup.getUrl());

                    if (popup.canGoBack()) {
                        log.Logger.debug("Popup WebView going back...");
                        popup.goBack();
                        return;
                    } else {
                        log.Logger.debug("Popup WebView has no history, closing popup...");
                        // destroyWebView removes the popup from contentLayer, so the next BACK or
                        // scroll acts on what lies beneath it.
                        destroyWebView(popup);
                        return;
                    }
                }
            }
        }

        if (webView != null && webView.canGoBack()) {
            log.Logger.debug("Main WebView going back...");
            webView.goBack();
        } else {
            log.Logger.debug("No more history, finishing activity");
            super.onBackPressed();
        }
    }

    /**
     * Turns image loading back on for a popup that was created with images blocked, logging and
     * ignoring any error. Being static, it touches only the WebView passed in.
     */
    private static void enableImages(WebView view) {
        try {
            view.getSettings().setLoadsImagesAutomatically(true);
            view.getSettings().setBlockNetworkImage(false);
        } catch (Exception e) {
            log.Logger.error("Error enabling images: " + e.getMessage());
        }
    }


    /**
     * Installs the main WebView's page client, chrome client and key listener, then gives it focus
     * so key events reach the page.
     */
    private void setupWebViewClients() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(HotPayWebViewActivity.this.logTag, "onPageFinished, view:" + view + ", url:" + url);

                // Pairs with prepareForNavigation, which pauses the WebView: once a page finishes,
                // it is resumed here and JavaScript is switched on again.
                restoreWebView();
                // Any page other than this exact preview URL clears onPreviewPage, which unlocks
                // the D-pad. onProgressChanged sets the flag for a wider set of preview URLs.
                if (!url.equals("https://www.paypal.com/myaccount/transfer/homepage/buy/preview")) {
                    HotPayWebViewActivity.this.onPreviewPage = false;
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i(HotPayWebViewActivity.this.logTag, "onPageStarted, view:" + view + ", url:" + url);

                // Light cleanup on page navigation
                if (url != null && !url.equals(HotPayWebViewActivity.this.webView.getUrl())) {
                    // Free some memory when navigating to new page
                    log.Logger.debug("Page navigation detected, optimizing memory...");
                    prepareForNavigation();
                }

                // Check if loading PayPal
                if (url != null && url.contains("paypal.com")) {
                    // Every page start whose URL contains paypal.com triggers aggressiveCleanup,
                    // which stops loading and clears the main WebView's cache and history.
                    log.Logger.debug("PayPal page detected, optimizing memory...");

                    // Aggressive cleanup for PayPal
                    runAggressiveCleanup();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(HotPayWebViewActivity.this.logTag, "onReceivedError: " + errorCode + ", description: " + description + ", url: " + failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Every request passes through unchanged, so the WebView loads it normally.
                return super.shouldInterceptRequest(view, request);
            }

            // Decides each navigation the page starts. Above 85% heap use, or on system low
            // memory, the navigation is dropped after a cleanup. Non-HTTP schemes, such as intent:
            // links, are parsed as intent URIs and sent to another app. Any failure, such as a bad
            // URI or no handling app, returns false so the WebView tries the URL itself. HTTP(S)
            // links load in this same view after a cache trim, so they stay in the activity.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                log.Logger.debug("shouldOverrideUrlLoading---" + url);
                // Check memory before navigation
                if (isMemoryCritical()) {
                    log.Logger.debug("Memory critical! Blocking navigation to: " + url);
                    // Cleanup
                    aggressiveCleanup();
                    return true; // Block navigation
                }

                try {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {

                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // Adding the BROWSABLE category and clearing the component limit the
                        // intent to apps that accept links from a browser, rather than to a
                        // component named in the URI.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);
                        return true;
                    } else {
                        // Prepare for navigation
                        prepareForNavigation();
                        view.loadUrl(url);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("JsInvokeJavaScope", "console:" + consoleMessage.message());
                // A console message starting with result: hands a result back from the page. The
                // whole message becomes the WebViewResult extra with code 2119, and the activity
                // finishes; other messages are only logged.
                if(consoleMessage.message() != null && consoleMessage.message().startsWith("result:")){
                    Intent mIntent = new Intent();
                    mIntent.putExtra("WebViewResult", consoleMessage.message());
                    HotPayWebViewActivity.this.setResult(2119, mIntent);
                    finish();
                }
                return super.onConsoleMessage(consoleMessage);
            }

            // Builds a popup WebView for window.open or a target=_blank link. It first checks
            // memory and cleans up at 75% heap use or on system low memory. The new view is
            // lighter: it opens no further windows, blocks images and skips the cache while
            // loading, and renders in software. It is stacked full-screen on contentLayer with the
            // cursor moved above it and handed back through the transport message. Returning true
            // tells the WebView the window was created.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                log.Logger.debug("onCreateWindow called: isDialog=" + isDialog + ", isUserGesture=" + isUserGesture);


                // Check memory before creating new window
                checkMemoryPressure();
                if (isMemoryHigh()) {
                    log.Logger.debug("Memory warning, performing cleanup before popup creation");
                    aggressiveCleanup();
                }

                // Create the popup WebView
                WebView newWebView = new WebView(view.getContext());
                WebSettings settings = newWebView.getSettings();

                // Start with restrictive settings
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(false);
                // The popup cannot open windows of its own.
                settings.setSupportMultipleWindows(false);
                settings.setMediaPlaybackRequiresUserGesture(true);

                // During load, lighter settings
                settings.setLoadsImagesAutomatically(false);
                settings.setBlockNetworkImage(true);
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                // Software rendering for popup
                newWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                newWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        log.Logger.debug("Popup WebView finished: " + url);

                        // Re-enable images after stable load
                        new Handler().postDelayed(() -> {
                            enableImages(view);
                        }, 1000);
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        log.Logger.debug("Popup WebView started: " + url);
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        log.Logger.error("Popup WebView error: " + errorCode + " - " + description + " - " + failingUrl);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every link inside the popup loads in the popup itself, including
                        // non-HTTP schemes, which the main WebView hands to other apps.
                        log.Logger.debug("Popup WebView loading: " + url);
                        // Keep loading in the same popup WebView
                        view.loadUrl(url);
                        return true;
                    }
                });
                newWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView window) {
                        log.Logger.debug("Popup window onCloseWindow called");
                        super.onCloseWindow(window);
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        log.Logger.debug("Popup WebView progress: " + newProgress);
                        super.onProgressChanged(view, newProgress);
                    }
                });
                // Add the new WebView to the content layer
                if (contentLayer != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    contentLayer.addView(newWebView, params);

                    // Force mouse view to top after adding popup
                    HotPayWebViewActivity.this.bringMouseToFront();
                }
                // Set up the result message with the new WebView
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                return true;
            }


            // Drives the payment flow from page progress. For a preview URL it shows the tips
            // panel and spinner, locks the D-pad and restarts a 1000 ms timer for the note check;
            // for any other URL it hides them. At 100 it hides the loading UI and, on a
            // buy/success page, posts the order sign and finishes with code 2119. Below 100 it
            // shows the progress bar and dialog unless the activity is paused.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("JsInvokeJavaScope", "newProgress:" + newProgress + " - \n" + view.getUrl());
                if (view.getUrl().equals("https://www.paypal.com/myaccount/transfer/homepage/buy/preview") ||
                        view.getUrl().equals("https://www.paypal.com/myaccount/transfer/homepage/preview") ||
                        (view.getUrl().startsWith("https://www.paypal.com/myaccount/transfer/homepage/") && view.getUrl().endsWith("preview"))) {
                    tipsVisible = false;
                    onPreviewPage = true;
                    downloadProgress.setVisibility(View.VISIBLE);
                    // Clearing the queued message before sending a new one means repeated progress
                    // callbacks keep a single check pending, which fires 1000 ms after the last
                    // callback.
                    HotPayWebViewActivity.super.handler.removeMessages(HotPayWebViewActivity.this.checkNoteMessageId);
                    HotPayWebViewActivity.super.handler.sendEmptyMessageDelayed(HotPayWebViewActivity.this.checkNoteMessageId, 1000); //每个1秒检测一次输入框是否渲染完毕
                    tipsLayer.setVisibility(View.VISIBLE);

                } else {
                    tipsLayer.setVisibility(View.INVISIBLE);
                    onPreviewPage = false;
                    downloadProgress.setVisibility(View.INVISIBLE);
                }
                if (newProgress >= 100) {
                    progressDialog.hide();
                    webProgress.setVisibility(View.GONE);
                    if (view.getUrl().startsWith("https://www.paypal.com/") &&
                            view.getUrl().endsWith("buy/success")) {
                        // After a fill, the success page leads on to pendingUrl once. The flag is
                        // cleared so later progress callbacks do not load it again.
                        if(pendingNoteFill){
                            view.loadUrl(pendingUrl);
                            pendingNoteFill = false;
                        }
                        // Without an order_sign extra, the application's serverPath is posted
                        // instead, when it is set.
                        if(TextUtils.isEmpty(orderSign) && !TextUtils.isEmpty(MyApp.getInstance().serverPath)){
                            orderSign = MyApp.getInstance().serverPath;
                        }
                        // Both callbacks set code 2119 and finish; they differ only in the
                        // WebViewResult text, result:payme_post_success or
                        // result:payme_post_error.
                        new PaypalMeSuccessPoster(orderSign, new PaypalMeSuccessPoster.PaypalMeSuccessCallback() {
                            @Override
                            public void onPostSuccess(PostPaypalMeSuccessBean result) {
                                Intent mIntent = new Intent();
                                mIntent.putExtra("WebViewResult", "result:payme_post_success");
                                HotPayWebViewActivity.this.setResult(2119, mIntent);
                                finish();
                            }

                            @Override
                            public void onFailure() {
                                Intent mIntent = new Intent();
                                mIntent.putExtra("WebViewResult", "result:payme_post_error");
                                HotPayWebViewActivity.this.setResult(2119, mIntent);
                                finish();
                            }
                        });
                    }
                } else {
                    // isPaused keeps the dialog from reappearing while the activity is in the
                    // background.
                    if(!isPaused) {
                        webProgress.setVisibility(View.VISIBLE);
                        webProgress.setProgress(newProgress);
                        progressDialog.show();
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Returns true only for a BACK press that moved the main WebView back. With no history it
        // calls onBackPressed and returns false, and it returns false for every other key.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                log.Logger.debug("zzzz - www");
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    if(webView.canGoBack()) {
                        webView.goBack();
                        log.Logger.debug("zzzz - www1");
                        return true;
                    }
                    else{
                        onBackPressed();
                    }
                }else{
                    log.Logger.debug("zzzz - www2");
                    return false;
                }
                return false;
            }
        });
        webView.requestFocus();
    }

    /**
     * True when the Java heap is more than 85% used or the system reports low memory. Example: 170
     * MB used of a 192 MB maximum gives 0.885, which counts as critical. Any exception counts as
     * not critical.
     */
    private boolean isMemoryCritical() {
        try {
            Runtime runtime = Runtime.getRuntime();
            long maxMemory = runtime.maxMemory();
            long usedMemory = runtime.totalMemory() - runtime.freeMemory();

            float heapUsage = (float) usedMemory / maxMemory;

            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);

            return heapUsage > 0.85f || memInfo.lowMemory;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same test as isMemoryCritical with a 75% heap threshold, so 150 MB of 192 MB (0.78) is high
     * but not critical.
     */
    private boolean isMemoryHigh() {
        try {
            Runtime runtime = Runtime.getRuntime();
            long maxMemory = runtime.maxMemory();
            long usedMemory = runtime.totalMemory() - runtime.freeMemory();

            float heapUsage = (float) usedMemory / maxMemory;

            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);

            return heapUsage > 0.75f || memInfo.lowMemory;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Trims the main WebView before a load. It pauses the view, drops the in-memory cache while
     * keeping disk files through clearCache(false), and asks the view to free memory.
     * restoreWebView in onPageFinished resumes it. Errors are logged, and the load goes ahead.
     */
    private void prepareForNavigation() {
        try {
            // Clear some cache before navigation
            if (webView != null) {
                webView.onPause();

                // Clear old data but keep current page info
                webView.clearCache(false); // false = don't clear disk cache
                webView.freeMemory();
            }
        } catch (Exception e) {
            log.Logger.error("Error optimizing memory before navigation: " + e.getMessage());
        }
    }

    /**
     * Entry point used by onPageStarted; it only forwards to aggressiveCleanup.
     */
    private void runAggressiveCleanup() {
        aggressiveCleanup();
    }

    /**
     * Stops the main WebView's current load and clears its disk and memory cache and its back
     * history, so afterwards BACK cannot return to earlier pages. A garbage collection is
     * requested only above 90% heap use; with a 256 MB maximum that means more than 230.4 MB used.
     */
    private void aggressiveCleanup() {
        try {
            // Clear WebView cache
            if (webView != null) {
                webView.stopLoading();
                webView.clearCache(true);
                webView.clearHistory();
                webView.freeMemory();


            }
            reservedHook();

            // Force garbage collection
            Runtime runtime = Runtime.getRuntime();
            long used = runtime.totalMemory() - runtime.freeMemory();
            long max = runtime.maxMemory();

            if (used > max * 0.9) {
                System.gc();
            }
        } catch (Exception e) {
            log.Logger.error("Error in aggressive cleanup: " + e.getMessage());
        }
    }

    /**
     * Drops the main WebView's in-memory cache without touching the page or its history. Timers
     * are paused and resumed at once, so they end up running; pauseTimers applies to every WebView
     * in the process.
     */
    private void lightCleanup() {
        try {
            if (webView != null) {
                // Just clear cache, keep current page
                webView.clearCache(false);

                // Pause timers to save CPU
                webView.pauseTimers();

                // Resume timers
                webView.resumeTimers();
            }
        } catch (Exception e) {
            log.Logger.error("Error in light cleanup: " + e.getMessage());
        }
    }

    /**
     * Undoes the pause from prepareForNavigation and makes sure JavaScript is enabled, which the
     * note-field scripts rely on.
     */
    private void restoreWebView() {
        try {
            if (webView != null) {
                // Resume WebView
                webView.onResume();

                // Restore JavaScript if needed
                webView.getSettings().setJavaScriptEnabled(true);
            }
        } catch (Exception e) {
            log.Logger.error("Error restoring WebView: " + e.getMessage());
        }
    }

    /**
     * Sets up the same dialog as loadUrlPage, then decodes the extra as Base64 without line
     * wrapping and loads the trimmed text as HTML in UTF-8. Malformed Base64 makes Base64.decode
     * throw IllegalArgumentException, which is not caught here.
     */
    private void loadBase64Content(String base64Content) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Tips");
        progressDialog.setMessage("Loading, please wait ...");
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        byte buffer[] = Base64.decode(base64Content, Base64.NO_WRAP);
        // new String uses the platform default charset, which is UTF-8 on Android.
        String base64ManifestString =  new String(buffer);
        base64ManifestString = base64ManifestString.trim();

        webView.loadData(base64ManifestString, "text/html", "UTF-8");
        webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                log.Logger.debug("mWebView wh : " + webView.getWidth() + " " + webView.getHeight());
            }
        });
    }

    /**
     * initMouse2 must have created the controller before this runs.
     */
    private void refreshMouseView(){
        mouseViewController.refresh();
    }

    private void reservedHook() {

    }

    /**
     * Fills the page's noteField with orderSign and submits it. A first script focuses and empties
     * the field and reports whether it holds focus. Only on true are the characters typed as
     * key-down events into the main WebView. A second script then clicks the visible send button,
     * or else the next button, when the field's value equals orderSign. If the field is not
     * focused, nothing happens and polling does not restart.
     */
    private void fillNoteField(WebView view) {
        log.Logger.debug("zzzz1z2  11111");
        view.evaluateJavascript("(function(){" +
                "var elem = document.getElementById('noteField');" +
                "var hasFocus = false;" +
                "if (elem) {" +
                "  if (document.activeElement !== elem) {" +
                "    elem.focus();" +
                "  }" +
                "  hasFocus = document.activeElement === elem;" +
                "  elem.value = '';" + // Initialize the value to an empty string
                "}" +
                "return hasFocus;" +
                "})()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // evaluateJavascript reports the script's result as JSON, so a boolean true
                // arrives as the string true.
                if ("true".equals(s)) {
                    log.Logger.debug("zzzz1z23: " + orderSign);
                    if(!TextUtils.isEmpty(orderSign)) {
                        // Each character becomes one key-down event through charToKeyCode; abc1
                        // gives KEYCODE_A, KEYCODE_B, KEYCODE_C and KEYCODE_1.
                        char[] arr = orderSign.toCharArray();
                        for (char c : arr) {
                            webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, charToKeyCode(c)));
                        }
                        log.Logger.logWithTag("WebView", "JavaScript executed. Return value: " + s);
                        // orderSign is placed inside single quotes, which is why initData escapes
                        // backslashes and quotes. The two console.log calls begin with other text,
                        // so onConsoleMessage does not treat them as results.
                        webView.evaluateJavascript("javascript: (function() {" +
                                "  var elemSend = document.querySelector('[data-nemo=\"send\"]');" +
                                "  var elemNext = document.querySelector('[data-nemo=\"choice-next-button\"]');" +
                                "  var elemNoteField = document.getElementById('noteField');" +
                                "  var specifiedString = '" + orderSign + "';" +
                                "  function isVisible(elem) {" +
                                "    if (elem) {" +
                                "      var style = window.getComputedStyle(elem);" +
                                "      var rect = elem.getBoundingClientRect();" +
                                "      return rect.width > 0 && rect.height > 0 && style.display !== 'none' && style.visibility !== 'hidden';" +
                                "    }" +
                                "    return false;" +
                                "  }" +
                                "  function isNoteFieldValueMatch(elem) {" +
                                " console.log('elemNoteField.value: ' + elem.value);" +
                                " console.log('specifiedString: ' + specifiedString);" +
                                "    return elem && elem.value === specifiedString;" +
                                "  }" +
                                "  if (isNoteFieldValueMatch(elemNoteField)) {" +
                                "    if (isVisible(elemSend)) {" +
                                "      elemSend.click();" +
                                "    } else if (isVisible(elemNext)) {" +
                                "      elemNext.click();" +
                                "    }" +
                                "  }" +
                                "})();", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                log.Logger.logWithTag("WebView", "JavaScript executed. Return value: " + s);
                                // Leaving the preview state unlocks the D-pad, and pendingNoteFill
                                // makes the success page load pendingUrl.
                                onPreviewPage = false;
                                pendingNoteFill = true;
                                HotPayWebViewActivity.super.handler.post(() -> {
                                    downloadProgress.setVisibility(View.INVISIBLE);
                                });
                            }
                        });
                    } else {
                        log.Logger.debug("zzzz1z23: _order_sign null");
                    }
                }
            }
        });
    }


    /**
     * Creates the progress dialog that onProgressChanged shows and hides; cancelling it closes the
     * activity. The main WebView is trimmed before the first load, and a layout listener logs its
     * size on each layout change.
     */
    private void loadUrlPage(String url) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Tips");
        progressDialog.setMessage("Loading, please wait ...");
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        // Prepare WebView for navigation
        prepareForNavigation();

        webView.loadUrl(url);
        webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                log.Logger.debug("mWebView wh : " + webView.getWidth() + " " + webView.getHeight());
            }
        });
    }

    /**
     * Re-adds the cursor view to its parent with full-size layout parameters so it sits above the
     * popup just added, and bringToFront keeps it last among its siblings. Does nothing without a
     * cursor or when the cursor view is not attached.
     */
    private void bringMouseToFront() {
        if (mouseViewController != null && mouseViewController.mouseView != null) {
            ViewGroup parent = (ViewGroup) mouseViewController.mouseView.getParent();
            if (parent != null) {
                // Remove and re-add to bring to front
                parent.removeView(mouseViewController.mouseView);

                // Create new layout params
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                parent.addView(mouseViewController.mouseView, params);
                mouseViewController.mouseView.bringToFront();

                log.Logger.debug("Mouse view brought to front");
            }
        }
    }

    /**
     * Polls for the noteField element. When the element exists, this starts fillNoteField;
     * otherwise it queues another check after 500 ms. Polling stops only when the activity is
     * finishing, the main WebView is null or the field appears, so a preview page without the
     * field is checked twice a second until then.
     */
    private void checkNoteFieldReady() {
        // Check if activity is still valid
        if (HotPayWebViewActivity.this.isFinishing()) {
            return;
        }

        // Check if WebView is still valid
        if (webView == null) {
            return;
        }

        // The script yields true only when an element with id noteField exists.
        webView.evaluateJavascript("document.getElementById('noteField') !== null && typeof document.getElementById('noteField') !== 'undefined'", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if ("true".equals(s)) {
                    // noteField is ready, call fillNoteField
                    fillNoteField(webView);
                } else {
                    // noteField is not ready, schedule another check
                    HotPayWebViewActivity.super.handler.removeMessages(checkNoteMessageId);
                    HotPayWebViewActivity.super.handler.sendEmptyMessageDelayed(checkNoteMessageId, 500); // schedule another check after 500 ms
                }
            }
        });
    }

    /**
     * Computes heap use against the maximum heap, and system use as 1 minus available over total
     * RAM. Above 0.75 on either, it runs lightCleanup, and above 0.85 it also runs
     * aggressiveCleanup. Example: 1.5 GB available of 4 GB gives 1 - 0.375 = 0.625 system use, so
     * heap use alone decides. Stats are logged on every call, and errors are logged and ignored.
     */
    private void checkMemoryPressure() {
        try {
            Runtime runtime = Runtime.getRuntime();
            long maxMemory = runtime.maxMemory();
            long totalMemory = runtime.totalMemory();
            long freeMemory = runtime.freeMemory();
            long usedMemory = totalMemory - freeMemory;

            float usagePercentage = (float) usedMemory / maxMemory;

            // Also check system memory
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);

            long availMem = memInfo.availMem;
            long totalMem = memInfo.totalMem;
            float systemUsagePercentage = 1.0f - ((float) availMem / totalMem);

            if (usagePercentage > 0.75f || systemUsagePercentage > 0.75f) { // 75% threshold
                log.Logger.debug(String.format("Memory warning - App: %.1f%%, System: %.1f%%",
                        usagePercentage * 100, systemUsagePercentage * 100));

                // Perform light cleanup
                lightCleanup();

                // If above 85%, do aggressive cleanup
                if (usagePercentage > 0.85f || systemUsagePercentage > 0.85f) {
                    log.Logger.debug("Memory critical! Performing aggressive cleanup...");
                    aggressiveCleanup();
                }
            }

            // Log memory stats
            log.Logger.debug(String.format("Memory - AppUsed: %dMB/%dMB (%.1f%%), SystemFree: %dMB/%dMB",
                    usedMemory / 1024 / 1024,
                    maxMemory / 1024 / 1024,
                    usagePercentage * 100,
                    availMem / 1024 / 1024,
                    totalMem / 1024 / 1024));

        } catch (Exception e) {
            log.Logger.error("Error checking memory: " + e.getMessage());
        }
    }

    /**
     * Detaches the WebView from its parent, then stops it, clears its history and cache, loads a
     * blank page and destroys it. A null argument is ignored, and any exception is logged.
     */
    private void destroyWebView(WebView webViewToDestroy) {
        if (webViewToDestroy != null) {
            try {
                // Remove from parent
                ViewGroup parent = (ViewGroup) webViewToDestroy.getParent();
                if (parent != null) {
                    parent.removeView(webViewToDestroy);
                }

                // Clean up WebView
                webViewToDestroy.stopLoading();
                webViewToDestroy.clearHistory();
                webViewToDestroy.clearCache(true);
                webViewToDestroy.loadUrl("about:blank");
                webViewToDestroy.removeAllViews();
                webViewToDestroy.destroy();
            } catch (Exception e) {
                log.Logger.error("Error cleaning up WebView: " + e.getMessage());
            }
        }
    }

    /**
     * Creates the cursor controller, attaches its view to contentLayer with 0 and shows it. It
     * then registers this activity as the view's OnMouseListener, which dispatchKeyEvent looks up
     * to send D-pad keys to onMouseKey.
     */
    public void initMouse2() {
        Log.d(logTag, "initMouse()======: ");
        mouseViewController = new MouseViewController();
        mouseViewController.attach(contentLayer, 0);
        // Force visibility and refresh
        mouseViewController.setShown(true);
        Log.d(logTag, "initMouse()======: " + mouseViewController.mouseView.getVisibility());
        mouseViewController.mouseView.setOnMouseListener(this);
        refreshMouseView();
    }

    @Override
    protected boolean usesFullscreen() {
        return false;
    }

    /**
     * Dismisses the dialog and sets isPaused so that progress callbacks arriving while paused do
     * not show it again; onResume clears the flag.
     */
    @Override
    protected void onPause() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        isPaused = true;
        super.onPause();


    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    /**
     * Tears down in order: stops the memory monitor, deletes every cookie in the WebView cookie
     * store, destroys the main WebView and any remaining popups, then drops the layer references.
     * Each step catches its own errors, so one failure does not skip the rest.
     */
    @Override
    protected void onDestroy() {
        // Remove handler callbacks
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Clear all CookieManager cookies
        try {
            // removeAllCookie clears cookies shared by all WebViews in the process, not only this
            // one's.
            android.webkit.CookieManager.getInstance().removeAllCookie();
        } catch (Exception e) {
            log.Logger.error("Error clearing cookies: " + e.getMessage());
        }

        // Aggressive cleanup for main WebView
        if (webView != null) {
            try {
                // Stop everything first
                webView.onPause();
                webView.stopLoading();
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl("about:blank");
                webView.removeAllViews();

                // Remove from parent
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }

                // Destroy the WebView instance
                webView.destroy();
                // Nulling this means the popup loop below cannot match the main WebView, and
                // checkNoteFieldReady stops polling.
                webView = null;
            } catch (Exception e) {
                log.Logger.error("Error destroying main WebView: " + e.getMessage());
            }
        }

        if (contentLayer != null) {
            try {
                // Use safe removal with index tracking
                for (int i = contentLayer.getChildCount() - 1; i >= 0; i--) {
                    View child = contentLayer.getChildAt(i);
                    if (child instanceof WebView) {
                        destroyWebView((WebView) child);
                    }
                }
            } catch (Exception e) {
                log.Logger.error("Error cleaning child WebViews: " + e.getMessage());
            }
        }
        contentLayer = null;
        tipsLayer = null;

        super.onDestroy();
    }

    /**
     * Maps a character to the key code that types it. Letters of either case map to KEYCODE_A
     * through KEYCODE_Z, so 'c' and 'C' both give KEYCODE_A + 2, which is KEYCODE_C. Digits map to
     * KEYCODE_0 through KEYCODE_9. Anything else, including the backslashes that initData adds
     * when escaping, maps to KEYCODE_SPACE.
     */
    public int charToKeyCode(char ch) {
        if (ch >= 'a' && ch <= 'z') {
            return ch - 'a' + KeyEvent.KEYCODE_A;
        } else if (ch >= 'A' && ch <= 'Z') {
            return ch - 'A' + KeyEvent.KEYCODE_A; // uppercase is typed with the same key codes as lowercase
        } else if (ch >= '0' && ch <= '9') {
            return ch - '0' + KeyEvent.KEYCODE_0;
        } else {
            return KeyEvent.KEYCODE_SPACE;
        }
    }


}
