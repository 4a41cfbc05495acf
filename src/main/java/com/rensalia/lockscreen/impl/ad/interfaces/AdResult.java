package com.rensalia.lockscreen.impl.ad.interfaces;

/**
 * What a successful load returned: the address of the ad that will be shown.
 */
public class AdResult {
    public final String url;

    public AdResult(String url) {
        this.url = url;
    }
}
