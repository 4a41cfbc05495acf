/*
 * Action names for ad lifecycle events: request, loaded, exposure, click and error. They are
 * implicitly public static final because they are declared in an interface.
 */
package com.rensalia.lockscreen.impl.ad.interfaces;

public interface AdEventStrings {
    public static String ACTION_AD_REQUEST = "request";//广告请求
    public static String ACTION_AD_LOADED = "loaded";//广告返回
    public static String ACTION_AD_EXPOSURE = "exposure";//广告曝光
    public static String ACTION_AD_CLICK = "click";//广告点击
    public static String ACTION_AD_ERROR = "error";//广告错误
}
