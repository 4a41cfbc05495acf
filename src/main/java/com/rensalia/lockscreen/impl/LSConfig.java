/*
 * Mutable holder for the app id, app key, attribution key and debug flag, written through setters
 * and read through the matching getters; debug starts false and the string fields stay null until
 * set.
 */
package com.rensalia.lockscreen.impl;

public class LSConfig {
    private String appId;
    private String appKey;


    private String attributionKey;
    private boolean isDebug = false;
    public String getAppId() {return appId;}

    public String getAppKey() {return appKey;}

    public boolean isDebug() {return isDebug;}

    public String getAttributionKey() {return attributionKey;}

    public void setAppId(String id) {appId = id;}

    public void setAppKey(String key) {appKey = key;}

    public void setDebug(boolean isDebug) {this.isDebug = isDebug;}

    public void setAttributionKey(String attributionKey) {this.attributionKey = attributionKey;}

}
