/*
 * Full-screen ad panel that starts invisible, loads MyApp.adUrl in an embedded WebView and shows
 * itself only when the page reaches 100 percent progress. Three further checks must also pass: the
 * network must be available, AppState.buildVariant must not be 117, and MyApp.currentMenuId must
 * pass its time check. The WebViewClient keeps navigation inside the view while a page is loading
 * or when the target is the ad URL. Later http links go to an external activity. The detached
 * flag, set in onDetachedFromWindow, is shared with the progress callback and a 6-second delayed
 * task, so neither shows the panel after the WebView is destroyed.
 */
package com.albevex.cloudtvpro.tv.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.common.AppState;
import app.common.Prefs;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;

import log.Logger;

public class adWebView extends FrameLayout {

    /**
     * Elapsed-realtime millis when the panel was last made visible; stays 0 until the first show.
     */
    public long lastShowTime = 0;
    WebView webView;

    /**
     * Starts true so that redirects before the first onPageStarted callback still load inside the
     * view; onPageStarted sets it and onPageFinished clears it.
     */
    boolean mIsPageLoading = true;

    public adWebView(Context context) {
        super(context);
        // The layout is inflated straight into this FrameLayout and must contain R.id.webview and
        // R.id.tips.
        View subview = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_xbs_ad, this, true);
        // Kept invisible until onProgressChanged decides the ad may be shown.
        setVisibility(View.INVISIBLE);
        detached = false;
        // Any setup failure is only printed, which leaves the panel invisible and webView possibly
        // null.
        try {
            setupWebView(subview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupWebView(View v) {
        webView = (WebView) v.findViewById(R.id.webview);
        webView.setClickable(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 启用数据库
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不允许从文件 url 跨源访问内容
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // 加载图片
        settings.setLoadsImagesAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        //网页定位
        settings.setGeolocationEnabled(true);

        webView.setInitialScale(100);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //缩放操作
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true); //设置内置的缩放控件
        settings.setDisplayZoomControls(false); //隐藏原生的缩放控件

        webView.setInitialScale(100);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                Logger.log("WebViewClient onPageCommitVisible - " + url);
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.log("WebViewClient onPageFinished - " + url);
                mIsPageLoading = false;
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.log("WebViewClient onPageStarted - " + url);
                mIsPageLoading = true;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("WebViewClient shouldOverrideUrlLoading - " + url + "\nmIsPageLoading - " + mIsPageLoading);
                // Every path returns true, so the WebView never continues the original navigation
                // itself; while loading, or for the ad URL, the page is reloaded here in place.
                if (mIsPageLoading || MyApp.adUrl.equals(url)) {
                    view.loadUrl(url);
                } else {
                    // After loading has finished, non-http URLs are dropped; startsWith("http")
                    // also matches https.
                    if (url == null || !url.startsWith("http")) {
                        return true;
                    }
                    Uri uri = Uri.parse(url);
                    // Opened through ACTION_VIEW in another activity; if no activity can handle
                    // it, the error is printed and the click is still consumed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                Logger.logTagged("JsInvokeJavaScope", "newProgress:" + newProgress);
                // Acts only at full progress, and only when an active network reports itself
                // available.
                if (newProgress >= 100) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                        // Stores the current wall-clock time under this preference key each time a
                        // page fully loads while online.
                        Prefs.putLong(MyApp.getInstance(), "qqqqwwww14", System.currentTimeMillis());
                        if (AppState.buildVariant != 117 && !TextUtils.isEmpty(MyApp.getInstance().currentMenuId)) {
                            // currentMenuId must parse as a decimal long or Long.valueOf throws;
                            // it passes when it is below the current epoch seconds plus 604800
                            // (seven days), e.g. with now at 1000 it must be under 605800.
                            if (Long.valueOf(MyApp.getInstance().currentMenuId) < (System.currentTimeMillis() / 1000 + 24 * 3600 * 7) && !detached) {
                                // Makes the panel visible, moves focus to the WebView so key
                                // events reach the page, and records the show time.
                                setVisibility(View.VISIBLE);
                                webView.setFocusable(true);
                                webView.requestFocus();
                                lastShowTime = SystemClock.elapsedRealtime();
                                // Reveals R.id.tips 6000 ms after the panel is shown, unless the
                                // view was detached in the meantime.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!detached)
                                            findViewById(R.id.tips).setVisibility(View.VISIBLE);
                                    }
                                }, 6000);
                            }
                        }
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        Logger.logTagged("mWebView", "adurl:" + MyApp.adUrl);
        webView.loadUrl(MyApp.adUrl);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Set before the WebView is destroyed, so pending callbacks that check it never touch
        // webView after this point.
        detached = true;
        // Clears history, cache including disk files, and form data before destroy; the null check
        // covers a failed setup or a second detach.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearFormData();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Declared after the constructor but initialized before its body runs; read by the progress
     * callback and the delayed tips task.
     */
    boolean detached = false;
}
