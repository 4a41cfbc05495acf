/*
 * WebView subclass that adds no behaviour; its three constructors pass straight through, so it can
 * be built from code or from layout XML.
 */
package com.albevex.cloudtvpro.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class mWebView extends WebView {

    public mWebView(Context context) {
        super(context);
    }

    public mWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public mWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
