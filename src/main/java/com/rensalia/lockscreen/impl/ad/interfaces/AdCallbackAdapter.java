/*
 * Concrete AdCallback in which every event method does nothing, so a caller can subclass it and
 * override only the events it needs; onReward keeps the inherited empty body.
 */
package com.rensalia.lockscreen.impl.ad.interfaces;

public class AdCallbackAdapter extends AdCallback {
    @Override
    public void onAdLoaded(AdIntent intent, AdResult result) {

    }

    @Override
    public void onAdFailedToLoad(AdIntent intent, String reason) {

    }

    @Override
    public void onAdError(String errCode, String errMsg, AdIntent intent) {

    }

    @Override
    public void onAdClicked(AdIntent intent) {

    }

    @Override
    public void onAdDismissed(AdIntent intent) {

    }

    @Override
    public void onAdImpression(AdIntent intent) {

    }

}
