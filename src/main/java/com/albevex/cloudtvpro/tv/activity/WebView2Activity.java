/*
 * Hosts a WebView that loads either a URL or Base64-encoded HTML from the launching intent, then
 * automates filling a payment note. When onProgressChanged sees a preview URL, it posts a poll
 * message. pollForNoteField then re-checks every 500 ms until an element with id noteField exists.
 * fillNoteAndSubmit focuses and clears that field, types the order sign as key events, and clicks
 * a visible send or next button once the field holds that sign. A success URL at full progress
 * loads the pending URL once and posts the order sign; the post result, or a console message
 * starting with "result:", finishes the activity with result code 2119. initData relies on
 * initView having already set webView and tipsLayout.
 */
package com.albevex.cloudtvpro.tv.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.PaypalMeSuccessPoster;
import app.common.ToastHelper;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.tv.bean.PostPaypalMeSuccessBean;
import com.albevex.cloudtvpro.tv.mouseview.MouseViewController;
import com.albevex.cloudtvpro.tv.mouseview.TcMouseView;

import log.Logger;

public class WebView2Activity extends BaseActivity implements TcMouseView.OnMouseListener {

    WebView webView;
    ProgressBar webProgressBar;
    ProgressBar downProgressBar;
    ProgressDialog loadingDialog;
    public ViewGroup contentView;
    public ViewGroup tipsLayout;
    private MouseViewController mouseView;
    /**
     * Updated by the scroll listener set in initView on API 23 and above.
     */
    int scrollY;

    /**
     * True while the current page matches the preview pattern. While it is set, dispatchKeyEvent
     * drops D-pad and Enter keys so they reach neither the page nor the mouse. It is cleared on
     * other pages and once the submit script returns.
     */
    boolean inPreview = false;
    /**
     * Set false the first time onProgressChanged reports a preview URL.
     */
    boolean notInitialPage = true;

    /**
     * orderSign comes from the intent extra order_sign with single quotes backslash-escaped,
     * because it is spliced into a JavaScript string literal. pendingUrl is loaded on the success
     * page only when needLoadPending is set.
     */
    String orderSign, pendingUrl;
    /**
     * Raised after the submit script returns. The next full-progress success page loads pendingUrl
     * and clears this flag, so the pending URL loads at most once per submit.
     */
    volatile boolean needLoadPending = false;

    /**
     * Set in onPause and cleared in onResume. While true, onProgressChanged neither shows the
     * progress bar nor reopens the loading dialog that onPause dismissed.
     */
    Boolean paused = false;

    String tag = this.getClass().getSimpleName();

    /**
     * Fetched from the application context when the activity object is built; used only in the
     * key-dispatch log line.
     */
    InputMethodManager inputMethodManager = (InputMethodManager) MyApp.getInstance().getSystemService(INPUT_METHOD_SERVICE);

    /**
     * HTML from the WebBase64Content extra, used only when the Weburl extra is empty.
     */
    String base64Content;

    /**
     * The what value of the handler message that drives pollForNoteField. Every send is preceded
     * by removeMessages, so at most one poll is ever pending.
     */
    final int pollMessageId = 17829913;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    /**
     * There are three cases. On a preview page, D-pad and Enter keys are consumed and dropped.
     * Otherwise, when the mouse controller exists, those keys go to the mouse view's listener
     * (this activity's onMouseKey after initMouse3), and they return false if no listener is set.
     * Any other key, and every key when there is no mouse, goes to the default dispatch.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug("dispatchKeyEvent, action=" + event.getAction() + " keycode=" + event.getKeyCode() + " " + inputMethodManager.isActive(webView.getRootView()));
        if (inPreview) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    return true;
                default:
                    break;
            }
        } else if (null != mouseView) {
            // 按键，只有鼠标启用时，有效
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    Log.d(tag, "dispatchKeyEvent() mMouseView======: " + mouseView.mouseView);
                    if (mouseView.mouseView.getOnMouseListener() != null) {
                        Log.d(tag, "dispatchKeyEvent() ====== onclick ===:");
                        // The listener's result is returned directly, so super.dispatchKeyEvent
                        // never sees these keys while the mouse is attached.
                        return mouseView.mouseView.getOnMouseListener().onMouseKey(mouseView.mouseView, event);
                    } else {
                        Log.d(tag, "dispatchKeyEvent() ======:  getOnMouseListener null===:");
                        return false;
                    }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs the note-field poll when the poll message arrives; every message, poll or not, still
     * reaches the base handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == pollMessageId) {
            pollForNoteField();
        }
        return super.handleMessage(msg);
    }

    /**
     * For example, 'c' gives KEYCODE_A + 2, which is KEYCODE_C, and '7' gives KEYCODE_0 + 7, which
     * is KEYCODE_7. Both '-' and '_' give KEYCODE_SPACE. Upper and lower case letters produce the
     * same key code because no meta state is attached.
     */
    public int charToKeyCode(char character) {
        if (character >= 'a' && character <= 'z') { // Handle lowercase letters
            return KeyEvent.KEYCODE_A + (character - 'a'); // 'a' maps to KEYCODE_A, 'b' to KEYCODE_B, etc.
        } else if (character >= 'A' && character <= 'Z') { // Handle uppercase letters
            return KeyEvent.KEYCODE_A + (character - 'A'); // Same mapping as lowercase
        } else if (character >= '0' && character <= '9') { // Handle digits
            return KeyEvent.KEYCODE_0 + (character - '0'); // '0' maps to KEYCODE_0, '1' to KEYCODE_1, etc.
        } else {
            // Any other character is typed as a space
            return KeyEvent.KEYCODE_SPACE;
        }
    }

    /**
     * Runs a two-stage script. The first stage focuses and clears noteField and reports whether it
     * now has focus. Only on "true" with a non-empty orderSign are characters sent to the WebView.
     * A second script then checks that the field value equals orderSign and clicks the send
     * button, or the next button if send is not visible.
     */
    private void fillNoteAndSubmit(final WebView webView) {
        Logger.debug("zzzz1z2  11111");
        String javascript = "(function(){" +
                "var elem = document.getElementById('noteField');" +
                "var hasFocus = false;" +
                "if (elem) {" +
                "  if (document.activeElement !== elem) {" +
                "    elem.focus();" +
                "  }" +
                "  hasFocus = document.activeElement === elem;" +
                "  elem.value = '';" +
                "}" +
                "return hasFocus;" +
                "})()";

        // evaluateJavascript hands back the JSON-encoded result, so the boolean arrives as the
        // string true or false. On any other value nothing is typed and no new poll is scheduled.
        webView.evaluateJavascript(javascript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if ("true".equals(value)) {
                    Logger.debug("zzzz1z23: " + orderSign);
                    if (!TextUtils.isEmpty(orderSign)) {
                        // type the order sign into the focused note field

                        for (char character : orderSign.toCharArray()) {
                            // Each character is sent only as an ACTION_DOWN event with the key
                            // code from charToKeyCode, so any non-alphanumeric character is typed
                            // as a space.
                            WebView2Activity.this.webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, charToKeyCode(character)));
                        }
                        Logger.info("WebView", "JavaScript executed. Return value: " + value);

                        // orderSign sits between single quotes in the script; the backslash
                        // escaping done in initData stops an embedded quote from closing the
                        // literal early.
                        String javascript2 = "javascript: "
                                + "(function() {"
                                + "  var elemSend = document.querySelector('[data-nemo=\"send\"]');"
                                + "  var elemNext = document.querySelector('[data-nemo=\"choice-next-button\"]');"
                                + "  var elemNoteField = document.getElementById('noteField');"
                                + "  var specifiedString = '" + orderSign + "';"

                                + "  function isVisible(elem) {"
                                + "    if (elem) {"
                                + "      var style = window.getComputedStyle(elem);"
                                + "      var rect = elem.getBoundingClientRect();"
                                + "      return rect.width > 0 && rect.height > 0 && style.display !== 'none' && style.visibility !== 'hidden';"
                                + "    }"
                                + "    return false;"
                                + "  }"

                                + "  function isNoteFieldValueMatch(elem) { console.log('elemNoteField.value: ' + elem.value); console.log('specifiedString: ' + specifiedString);"
                                + "    return elem && elem.value === specifiedString;"
                                + "  }"

                                + "  if (isNoteFieldValueMatch(elemNoteField)) {"
                                + "    if (isVisible(elemSend)) {"
                                + "      elemSend.click();"
                                + "    } else if (isVisible(elemNext)) {"
                                + "      elemNext.click();"
                                + "    }"
                                + "  }"
                                + "})();";

                        // Whatever the click outcome, this callback clears inPreview, arms
                        // needLoadPending for the next success page, and hides the busy bar
                        // through the handler.
                        WebView2Activity.this.webView.evaluateJavascript(javascript2, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Logger.info("WebView", "JavaScript executed. Return value: " + value);
                                inPreview = false;
                                needLoadPending = true;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        downProgressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        });
                    } else {
                        Logger.debug("zzzz1z23: _order_sign null");
                    }

                }
            }
        });
    }

    /**
     * Stops if the activity is finishing or onDestroy has cleared webView. Otherwise it asks the
     * page whether noteField exists, then either starts filling it or re-posts the poll 500 ms
     * later. For example, the first poll runs 1000 ms after onProgressChanged posts it. If the
     * field appears 1.3 s after that post, the check at 1.0 s fails and the check at 1.5 s finds
     * it.
     */
    private void pollForNoteField() {
        if(isFinishing()){
            return;
        }

        if(this.webView == null){
            return;
        }

        this.webView.evaluateJavascript("document.getElementById('noteField') !== null && typeof document.getElementById('noteField') !== 'undefined'", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if("true".equals(value)){
                    // fillNoteAndSubmit never reschedules, so polling ends once the field is
                    // found.
                    fillNoteAndSubmit(webView);
                } else {
                    handler.removeMessages(pollMessageId);
                    handler.sendEmptyMessageDelayed(pollMessageId, 500);
                }
            }
        });
    }

    /**
     * set webViewClient and webChromeClient
     */
    private void setupWebClients() {
        webView.setWebViewClient(new WebViewClient() {

            /**
             * 页面加载完成时的回调
             * @param view 回调该方法的WebView
             * @param url 加载完成的URL
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(tag, "onPageFinished, view:" + view + ", url:" + url);
                // Any finished page other than the buy preview clears inPreview; onProgressChanged
                // sets it again on preview URLs.
                if (!url.equals("https://www.paypal.com/myaccount/transfer/homepage/buy/preview")) {
                    inPreview = false;
                }
                super.onPageFinished(view, url);
            }

            /**
             * 页面加载开始时的回调
             * @param view 回调该方法的WebView
             * @param url 开始加载的URL
             * @param favicon 获取到的favicon
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i(tag, "onPageStarted, view:" + view + ", url:" + url);
            }


            // Load errors are only logged; nothing is retried or shown to the user.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String errorTip = "onReceivedError: " + errorCode
                        + ", description: " + description
                        + ", url: " + failingUrl;
                Log.e(tag, errorTip);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            /**
             * called before the webView loads a url
             * return true   if the url was handled here
             * return false  if starting a non-http url failed
             *
             * @param view the webView
             * @param url  the url
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("shouldOverrideUrlLoading---" + url);
                try {
                    // Web links load in this same WebView and count as handled. Any other scheme
                    // is parsed as an intent URI and started as a browsable activity.
                    if (url.startsWith("http://") || url.startsWith("https://")) {

                        view.loadUrl(url);
                        return true;
                    } else {
                        Intent intent;
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        // With component and selector cleared, the target is resolved from the
                        // intent's action, data and the BROWSABLE category, not from an explicit
                        // class named in the link.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // When parsing or starting the activity throws, returning false hands the URL
                    // back to the WebView.
                    return false;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage msg) {
                Log.e("JsInvokeJavaScope", "console:" + msg.message());
                // A console line starting with result: ends the activity, and the whole message is
                // returned as the WebViewResult extra with result code 2119.
                if (null != msg.message() && msg.message().startsWith("result:")) {
                    Intent intent = new Intent();
                    intent.putExtra("WebViewResult", msg.message());
                    setResult(2119, intent);
                    WebView2Activity.this.finish();
                }

                return super.onConsoleMessage(msg);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("JsInvokeJavaScope", "newProgress:" + newProgress + " - \n" + view.getUrl());

                // Three URL forms count as a preview page: two exact addresses, and any address
                // under the transfer homepage path that ends in preview. Because this runs on
                // every progress update, each update pushes the poll back to 1000 ms after the
                // latest one, so polling begins about a second after progress stops changing.
                if (view.getUrl().equals("https://www.paypal.com/myaccount/transfer/homepage/buy/preview")
                        || view.getUrl().equals("https://www.paypal.com/myaccount/transfer/homepage/preview")
                        || (view.getUrl().startsWith("https://www.paypal.com/myaccount/transfer/homepage/") && view.getUrl().endsWith("preview"))) {
                    notInitialPage = false;
                    inPreview = true;
                    downProgressBar.setVisibility(View.VISIBLE);
                    handler.removeMessages(pollMessageId);
                    handler.sendEmptyMessageDelayed(pollMessageId, 1000);
                    tipsLayout.setVisibility(View.VISIBLE);
                } else {
                    tipsLayout.setVisibility(View.INVISIBLE);
                    inPreview = false;
                    downProgressBar.setVisibility(View.INVISIBLE);
                }

                // Only at full progress are the loading UI hidden and the success check made. The
                // check needs a URL that starts with the site root and ends in buy/success.
                if (newProgress >= 100) {
                    loadingDialog.hide();
                    webProgressBar.setVisibility(View.GONE);
                    if (view.getUrl().startsWith("https://www.paypal.com/") && view.getUrl().endsWith("buy/success")) {

                        if (needLoadPending) {
                            // needLoadPending is cleared right after the load, so pendingUrl is
                            // loaded once per submit.
                            view.loadUrl(pendingUrl);
                            needLoadPending = false;
                        }

                        // Falls back to the application's serverPath when no order sign came with
                        // the intent, so the post carries a value whenever either source is set.
                        if (TextUtils.isEmpty(orderSign) && !TextUtils.isEmpty(MyApp.getInstance().serverPath)) {
                            orderSign = MyApp.getInstance().serverPath;
                        }

                        // Both outcomes finish the activity with result code 2119 and a
                        // WebViewResult extra; they differ only in the success or error suffix.
                        new PaypalMeSuccessPoster(orderSign, new PaypalMeSuccessPoster.PaypalMeSuccessCallback() {
                            @Override
                            public void onPostSuccess(PostPaypalMeSuccessBean result) {
                                Intent intent = new Intent();
                                intent.putExtra("WebViewResult", "result:payme_post_success");
                                setResult(2119, intent);
                                WebView2Activity.this.finish();
                            }

                            @Override
                            public void onFailure() {
                                Intent intent = new Intent();
                                intent.putExtra("WebViewResult", "result:payme_post_error");
                                setResult(2119, intent);
                                WebView2Activity.this.finish();
                            }
                        });
                    }
                } else {
                    // While paused, progress updates leave the bar and dialog hidden, so the
                    // dialog dismissed in onPause is not reopened in the background.
                    if (!paused) {
                        webProgressBar.setVisibility(View.VISIBLE);
                        webProgressBar.setProgress(newProgress);

                        loadingDialog.show();
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

        });



        // Only a back key-down is handled. It walks WebView history first, and at the first page
        // it falls to onBackPressed. Every other key returns false and keeps its normal handling.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                Logger.debug("zzzz - www");
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(webView.canGoBack()){
                        webView.goBack();
                        Logger.debug("zzzz - www1");
                        return true;
                    } else {
                        onBackPressed();
                        return false;
                    }
                } else {
                    Logger.debug("zzzz - www2");
                    return false;
                }
            }
        });

        // Focusing the WebView lets its key listener receive the back key.
        webView.requestFocus();
    }

    /**
     * Builds a cancelable loading dialog whose cancel finishes the activity. It then decodes the
     * Base64 extra with NO_WRAP, trims it, and loads the result as UTF-8 HTML. For example,
     * "PGI+aGk8L2I+" decodes to "<b>hi</b>".
     */
    private void loadBase64Html(String base64Html){
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("Tips");
        loadingDialog.setMessage("Loading, please wait ...");
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                WebView2Activity.this.finish();
            }
        });

        // new String turns the decoded bytes into text using the platform default charset;
        // loadData then reads that text as text/html in UTF-8.
        String htmlContent = new String(Base64.decode(base64Html, Base64.NO_WRAP)).trim();

        webView.loadData(htmlContent, "text/html", "UTF-8");

        // This listener only logs the WebView size on each layout change.
        webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger.debug("mWebView wh : " + webView.getWidth() + " " + webView.getHeight());
            }
        });
    }

    /**
     * Same dialog setup as loadBase64Html, but for a remote URL. onProgressChanged shows the
     * dialog later; this method does not.
     */
    private void loadUrlPage(String url){
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("Tips");
        loadingDialog.setMessage("Loading, please wait ...");
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                WebView2Activity.this.finish();
            }
        });
        webView.loadUrl(url);

        webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger.debug("mWebView wh : " + webView.getWidth() + " " + webView.getHeight());
            }
        });
    }

    /**
     * Weburl takes priority over WebBase64Content. With neither, a toast reports the error and
     * nothing loads, so loadingDialog stays unset.
     */
    @Override
    protected void initData() {
        String Weburl = "";
        boolean showMouse = true;
        if (getIntent() != null) {
            Weburl = getIntent().getStringExtra("Weburl");
            pendingUrl = getIntent().getStringExtra("pendingUrl");
            Logger.debug("_pendingUrl - " + pendingUrl);

            boolean isTv = getResources().getBoolean(R.bool.IS_TV);
            Logger.debug("isTv -- " + isTv);
            // The mouse needs both a TV build and showMouse not set to false. For example, a TV
            // build launched without the extra gets true && true, so initMouse3 runs, while a
            // non-TV build never gets the mouse.
            showMouse = isTv && getIntent().getBooleanExtra("showMouse", true);

            // order sign
            orderSign = getIntent().getStringExtra("order_sign");
            if(!TextUtils.isEmpty(orderSign)){

                // fix '
                orderSign = orderSign.replace("'", "\\'");
                // tipsLayout must already be set by initView, or this lookup fails.
                TextView textView = (TextView)this.tipsLayout.findViewById(R.id.tv_order);
                textView.setText(orderSign.toLowerCase());
            }

            base64Content = getIntent().getStringExtra("WebBase64Content");
        }

        if (TextUtils.isEmpty(Weburl)) {
            if(!TextUtils.isEmpty(base64Content)){
                loadBase64Html(base64Content);
            } else {
                ToastHelper.showToastSafe(R.string.Submit_payment_event_error);
            }
        } else {
            loadUrlPage(Weburl);
        }
        Logger.debug("Url -- " + Weburl);

        if (showMouse) {
            initMouse3();
        }
    }

    /**
     * Binds the views and sets all WebView settings, then installs the clients through
     * setupWebClients.
     */
    @Override
    protected void initView() {
        this.webView = findViewById(R.id.webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // View.setOnScrollChangeListener needs API 23, hence the version guard.
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Logger.debug("webview onScrollChange " + scrollX + "|" + scrollY + "|" + oldScrollX + "|" + oldScrollY + "|");
                    WebView2Activity.this.scrollY = scrollY;
                }
            });
        }

        contentView = findViewById(android.R.id.content);
        this.tipsLayout = findViewById(R.id.ly_tips);

        webProgressBar = findViewById(R.id.WebviewProgress);
        downProgressBar = findViewById(R.id.down_pb);

        WebSettings mWebSettings = webView.getSettings();
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //⽀持js，暂时全部⽀持
        mWebSettings.setJavaScriptEnabled(true);
        //开启 DOM storage API 功能
        mWebSettings.setDomStorageEnabled(true);
        //开启 database storage API 功能
        mWebSettings.setDatabaseEnabled(true);
        //任意⽂件访问
        mWebSettings.setAllowFileAccess(true);
        //是否允许window.open
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setSaveFormData(false);
        mWebSettings.setSavePassword(false);
        //文件URL中的脚本不可访问其他文件
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        //文件URL不允许跨域
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);

        //图片资源:即是否自动加载图片功能
        mWebSettings.setLoadsImagesAutomatically(true);
        //网络资源:即是否阻塞网络通信功能
        mWebSettings.setBlockNetworkImage(false);
        // Mixed content is always allowed, so http resources still load inside https pages.
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放
        mWebSettings.setSupportMultipleWindows(true);
//        对页面的自定义位置权限的管理
        mWebSettings.setGeolocationEnabled(true);
        webView.setInitialScale(100);
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);


        // With LOAD_NO_CACHE, every load fetches from the network instead of the cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放。大视图模式
        mWebSettings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        mWebSettings.setSupportZoom(true); //是否可以缩放，默认true
        mWebSettings.setBuiltInZoomControls(true); //是否显示缩放按钮，默认false
        mWebSettings.setDisplayZoomControls(false); //是否显示缩放按钮，默认true
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        // Replaces the default WebView user agent with a fixed desktop Chrome string.
        mWebSettings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/113.0.5672.136 Safari/537.36");

        // Clients are installed last, and setupWebClients also gives the WebView focus.
        setupWebClients();
    }


    /**
     * Up flings with velocity minus (scroll offset plus view height), but only when not at the
     * top. Down flings only when at least 10 px of content remain below the view. For example,
     * with scrollY 400, view height 1000 and 3000 px of scaled content, 1410 < 3000, so it flings
     * at 1466. Left and right fling horizontally at fixed velocities of 888 and -888. The result
     * is always false.
     */
    @Override
    public boolean onScrollKey(int keyCode) {
        float scale = webView.getScale();
        // getContentHeight is in CSS pixels, so it is multiplied by the scale to compare against
        // scroll offsets in screen pixels.
        float contentHeight = webView.getContentHeight() * scale;
        int measuredHeight = webView.getMeasuredHeight();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (webView.getScrollY() > 0) {
                    webView.flingScroll(0, -(webView.getScrollY() + measuredHeight));
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if ((webView.getScrollY() + measuredHeight + 10) < contentHeight) {
                    webView.flingScroll(0, webView.getScrollY() + measuredHeight + 66);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                webView.flingScroll(888, 0);

                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                webView.flingScroll(-888, 0);
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * While the mouse is active, the controller consumes keys. Otherwise keys go to the content
     * view so normal focus navigation runs.
     */
    @Override
    public boolean onMouseKey(View v, KeyEvent event) {
        Log.d(tag, "onclick()======: ");
        if (mouseView.isActive()) {
            return mouseView.handleKey(event, false);
        }
        return contentView.dispatchKeyEvent(event);
    }

    /**
     * Attaches the mouse overlay to the content root, shows it, and registers this activity as its
     * listener, which dispatchKeyEvent relies on to reach onMouseKey.
     */
    public void initMouse3() {
        Log.d(tag, "initMouse()======: ");
        mouseView = new MouseViewController();
        mouseView.attach(contentView, 0);
        mouseView.setShown(true);
        Log.d(tag, "initMouse()======: " + mouseView.mouseView.getVisibility());
        mouseView.mouseView.setOnMouseListener(this);
        refreshMouseView();
    }

    private void refreshMouseView() {
        mouseView.refresh();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean usesFullscreen() {
        return false;
    }

    /**
     * Removes every cookie and clears WebView history, cache (including disk files) and form data,
     * then drops the reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        if (null != webView) {
            //清空历史记录
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearFormData();
            // With webView null, a poll message that arrives late returns early in
            // pollForNoteField.
            webView = null;
        }
    }

    /**
     * Dismisses the dialog and sets paused so progress updates arriving while paused do not reopen
     * it.
     */
    @Override
    protected void onPause() {
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        paused = true;
        super.onPause();
    }

    /**
     * Clearing paused lets the next progress update below 100 show the bar and dialog again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
