package com.rensalia.lockscreen.impl.ad.interfaces;

/**
 * What an ad event is about: the kind of ad that was asked for. Handed back unchanged with every
 * AdCallback event of that ad.
 */
public class AdIntent {
    public final AdType adType;

    public AdIntent(AdType adType) {
        this.adType = adType;
    }
}
