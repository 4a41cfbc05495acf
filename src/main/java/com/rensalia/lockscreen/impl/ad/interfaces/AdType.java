/*
 * Fixed set of ad kinds. Each AdType instance pairs an integer code with a name, and fromValue
 * maps a code back to the shared constant.
 */
package com.rensalia.lockscreen.impl.ad.interfaces;

public class AdType {
    public static final AdType BANNER = new AdType(1, "banner");//banner
    public static final AdType SPLASH = new AdType(2, "splash");//开屏
    public static final AdType INTERSTITIAL = new AdType(3, "interstitial");//插屏
    public static final AdType INFORMATION_FLOW = new AdType(4, "information_flow");//信息流
    /**
     * The name string here differs from the constant's identifier, so code that matches on getName
     * must use this string.
     */
    public static final AdType REWARD_VIDEO = new AdType(5, "forward_video");//激励视频
    public static final AdType FULL_SCREEN_VIDEO = new AdType(7, "full_screen_video");//全屏视频
    /**
     * UNKNOWN reports value 6, so fromValue(UNKNOWN.getValue()) gives UNKNOWN.
     */
    public static final AdType UNKNOWN = new AdType(6, "unknown");//未知的

    private final int type;
    private final String name;



    /**
     * The constructor is public, so other instances can be made. fromValue never returns them, and
     * equals is not overridden, so they never compare equal to the constants.
     */
    public AdType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Maps codes 1 to 5 and 7 to their constants, and any other code, including 0, negatives and
     * 6, to UNKNOWN. For example, fromValue(7) returns FULL_SCREEN_VIDEO and fromValue(8) returns
     * UNKNOWN.
     */
    public static AdType fromValue(int i) {
        switch (i) {
            case 1:
                return BANNER;
            case 2:
                return SPLASH;
            case 3:
                return INTERSTITIAL;
            case 4:
                return INFORMATION_FLOW;
            case 5:
                return REWARD_VIDEO;
            case 7:
                return FULL_SCREEN_VIDEO;
            default:
                return UNKNOWN;
        }
    }



    public String getName() {
        return name;
    }

    public int getValue() {
        return type;
    }
}
