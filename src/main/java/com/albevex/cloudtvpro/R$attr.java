/*
 * Integer IDs of custom view attributes, with type byte 0x04. R$styleable groups them into arrays
 * that views pass to obtainStyledAttributes.
 */
package com.albevex.cloudtvpro;

public final class R$attr {
    public static int AspectRatio = 0x7f040000;
    public static int HasFocus = 0x7f040001;
    public static int Icon = 0x7f040002;
    public static int Marquee = 0x7f040003;
    public static int TextSizeRatioViewHeight = 0x7f040006;
    public static int arror = 0x7f040042;
    public static int buttonBarButtonStyle = 0x7f0400a8;
    public static int buttonBarStyle = 0x7f0400ac;
    public static int name = 0x7f040331;
    /**
     * The eight progress_* IDs run from 0x7f0403a7 to 0x7f0403ae in name order, the same order
     * they hold in R$styleable.HorizontalProgress.
     */
    public static int progress_reached_bar_height = 0x7f0403a7;
    public static int progress_reached_color = 0x7f0403a8;
    public static int progress_text_color = 0x7f0403a9;
    public static int progress_text_offset = 0x7f0403aa;
    public static int progress_text_size = 0x7f0403ab;
    public static int progress_text_visibility = 0x7f0403ac;
    public static int progress_unreached_bar_height = 0x7f0403ad;
    public static int progress_unreached_color = 0x7f0403ae;
    public static int radius = 0x7f0403b6;

    private R$attr() {
    }
}
