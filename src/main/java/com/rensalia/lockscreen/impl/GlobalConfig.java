/*
 * Holds process-wide static configuration that the rest of the SDK reads: the current LSConfig,
 * slot id constants for reward, interstitial and splash ads in normal and test form, a shared
 * ServerResult, and a builder for the ad slot configuration. Every field is static, so all callers
 * see the same values.
 */
package com.rensalia.lockscreen.impl;

import com.rensalia.lockscreen.impl.ad.interfaces.AdType;

import java.util.ArrayList;

import server.ServerResult;

import adslot.AdSlot;
import adslot.AdSlotConfig;

public class GlobalConfig {
    /**
     * Null until some caller assigns it, because nothing in this class initialises it.
     */
    public static LSConfig sdkConfig;
    public static final String SLOT_REWARD="YOUR_REWARD_SLOT_ID";
    public static final String SLOT_INTERSTITIAL="YOUR_INTERSTITIAL_SLOT_ID";
    public static final String SLOT_SPLASH="YOUR_SPLASH_SLOT_ID";


    public static final String TEST_SLOT_REWARD="YOUR_TEST_REWARD_SLOT_ID";
    public static final String TEST_SLOT_INTERSTITIAL="YOUR_TEST_INTERSTITIAL_SLOT_ID";
    public static final String TEST_SLOT_SPLASH="YOUR_SPLASH_SLOT_ID";

    /**
     * Created once when the class loads and shared by every reader, so replacing it affects all
     * later readers.
     */
    public static ServerResult serverResult=new ServerResult();

    static {
        new ArrayList<>();
    }

    /**
     * Builds a new AdSlotConfig on each call, with a fixed package name and one reward-video slot.
     */
    public static AdSlotConfig getAdSlotConfig() {
        AdSlotConfig result=new AdSlotConfig();
        result.packageName = "com.secure.canvas";
        AdSlot slot=new AdSlot(AdType.REWARD_VIDEO);
        result.slots.add(slot);

        return result;
    }
}
