/*
 * Attribute arrays and index constants for reading custom view attributes. A view passes an int[]
 * such as HorizontalProgress to obtainStyledAttributes, then reads the returned TypedArray at the
 * matching index constant. Each index must equal the position of its attribute ID in the array.
 */
package com.albevex.cloudtvpro;

public final class R$styleable {
    public static int ButtonBarContainerTheme_buttonBarButtonStyle = 0;
    public static int ButtonBarContainerTheme_buttonBarStyle = 1;
    public static int DoubleLeftTitleItem_Icon = 0;
    public static int DoubleLeftTitleItem_arror = 1;
    public static int DoubleLeftTitleItem_name = 2;
    public static int HorizontalProgress_progress_reached_bar_height = 0;
    public static int HorizontalProgress_progress_reached_color = 1;
    public static int HorizontalProgress_progress_text_color = 2;
    public static int HorizontalProgress_progress_text_offset = 3;
    /**
     * HorizontalProgress_progress_text_size = 4 picks element 4 of HorizontalProgress, 0x7f0403ab,
     * which is R$attr.progress_text_size.
     */
    public static int HorizontalProgress_progress_text_size = 4;
    public static int HorizontalProgress_progress_text_visibility = 5;
    public static int HorizontalProgress_progress_unreached_bar_height = 6;
    public static int HorizontalProgress_progress_unreached_color = 7;
    public static int MyAdaptive_AspectRatio = 0;
    public static int MyAdaptive_HasFocus = 1;
    public static int MyAdaptive_Marquee = 2;
    public static int MyAdaptive_TextSizeRatioViewHeight = 3;
    public static int RoundProgressBarWidthNumber_radius = 0;
    public static int[] ButtonBarContainerTheme = {0x7f0400a8, 0x7f0400ac};
    public static int[] DoubleLeftTitleItem = {0x7f040002, 0x7f040042, 0x7f040331};
    public static int[] HorizontalProgress = {0x7f0403a7, 0x7f0403a8, 0x7f0403a9, 0x7f0403aa, 0x7f0403ab, 0x7f0403ac, 0x7f0403ad, 0x7f0403ae};
    /**
     * MyAdaptive lists its four IDs in ascending order and skips 0x7f040002, which belongs to
     * DoubleLeftTitleItem. MyAdaptive_Marquee = 2 therefore points at 0x7f040003.
     */
    public static int[] MyAdaptive = {0x7f040000, 0x7f040001, 0x7f040003, 0x7f040006};
    public static int[] RoundProgressBarWidthNumber = {0x7f0403b6};

    private R$styleable() {
    }
}
