/*
 * Integer IDs of color resources, with type byte 0x06, resolved to ARGB values with
 * ContextCompat.getColor or Resources.getColor. A color defined as a state list must be read with
 * getColorStateList instead.
 */
package com.albevex.cloudtvpro;

public final class R$color {
    public static int Darkred = 0x7f060000;
    public static int GreenLeftSave = 0x7f060001;
    public static int TvListDoubleLeftListViewBg = 0x7f060002;
    /**
     * Entry 0x0003. The first four color IDs hold indexes 0 to 3 in a row.
     */
    public static int a0 = 0x7f060003;
    /**
     * The index jumps from 0x0003 to 0x0021 here. IDs are ordered but not contiguous, so code must
     * never compute one color ID from another.
     */
    public static int app_grid_view_title = 0x7f060021;
    public static int background_gradient_end = 0x7f060024;
    public static int background_gradient_start = 0x7f060025;
    public static int black = 0x7f060028;
    public static int black2 = 0x7f060029;
    public static int black_overlay = 0x7f06002a;
    public static int button_text = 0x7f060037;
    public static int button_text_vod = 0x7f060038;
    public static int color4 = 0x7f06003e;
    public static int color5 = 0x7f06003f;
    public static int dark_green = 0x7f06004b;
    public static int decode_button_text = 0x7f06004c;
    public static int edittext_bg = 0x7f060077;
    public static int edittext_visa = 0x7f060078;
    public static int fluorescent_orange = 0x7f060082;
    public static int fluorescent_orange_trans = 0x7f060083;
    public static int gary_60 = 0x7f060086;
    public static int gray10 = 0x7f060088;
    public static int gray93 = 0x7f060089;
    public static int home_entry_history = 0x7f06008c;
    public static int home_entry_live = 0x7f06008d;
    public static int home_entry_movies = 0x7f06008e;
    public static int home_entry_series = 0x7f06008f;
    public static int info_color2 = 0x7f060090;
    public static int light_yellow = 0x7f0600cd;
    public static int loadingColor = 0x7f0600ce;
    public static int loading_cover = 0x7f0600cf;
    public static int loading_cover2 = 0x7f0600d0;
    public static int loading_cover3 = 0x7f0600d1;
    public static int main2Color = 0x7f0600d8;
    public static int mainColor = 0x7f0600d9;
    public static int main_orange = 0x7f0600da;
    public static int orange = 0x7f06012d;
    public static int paly_list_bg = 0x7f06012e;
    public static int pay_orange = 0x7f06012f;
    public static int program_item_bg = 0x7f060139;
    public static int progress_time_color_focus = 0x7f06013a;
    public static int progress_time_color_unfocus = 0x7f06013b;
    public static int red = 0x7f06013d;
    public static int search_key_color = 0x7f060148;
    /**
     * If any of these entries is a state list, getColor yields only its default color, while
     * getColorStateList keeps the per-state colors.
     */
    public static int selector_color_grey10_to_white = 0x7f06014d;
    public static int selector_color_grey_to_white = 0x7f06014e;
    public static int selector_color_white_to_black = 0x7f06014f;
    public static int sport_version_color = 0x7f060154;
    public static int text_color_defwhite2orange_setector = 0x7f06015d;
    /**
     * transparence (0x7f060161) and transparent (0x7f060162) are separate entries with different
     * IDs, even though their names are close.
     */
    public static int transparence = 0x7f060161;
    public static int transparent = 0x7f060162;
    public static int visa_gray = 0x7f060163;
    /**
     * white is the highest color ID shown, at entry 0x0164 = 356.
     */
    public static int white = 0x7f060164;

    private R$color() {
    }
}
