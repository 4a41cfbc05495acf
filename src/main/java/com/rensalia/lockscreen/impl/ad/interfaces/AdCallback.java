/*
 * Base class for ad event listeners: subclasses must handle the load, failure, error, click,
 * dismiss and impression events, while reward is optional and empty by default.
 */
package com.rensalia.lockscreen.impl.ad.interfaces;

public abstract class AdCallback {

    public abstract void onAdLoaded(AdIntent intent, AdResult result);

    public abstract void onAdFailedToLoad(AdIntent intent, String reason);

    /**
     * Takes the intent as its last argument, unlike the other callbacks.
     */
    public abstract void onAdError(String errCode, String errMsg, AdIntent intent);

    public abstract void onAdClicked(AdIntent intent);

    public abstract void onAdDismissed(AdIntent intent);

    public abstract void onAdImpression(AdIntent intent);

    public void onReward(AdIntent intent) {}
}
