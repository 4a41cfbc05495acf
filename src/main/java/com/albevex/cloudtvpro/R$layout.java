/*
 * Maps layout resource names to integer IDs, with type byte 0x0e, for LayoutInflater.inflate,
 * Activity.setContentView and Dialog.setContentView. Each ID has 0x7f in the top byte, 0x0e in the
 * next and a 16-bit entry index below. In the shown table the IDs rise with the alphabetical order
 * of the names. An ID with no matching layout in the installed resources makes inflation throw
 * Resources.NotFoundException.
 */
package com.albevex.cloudtvpro;

public final class R$layout {
    /**
     * about is entry 0x001c, the lowest layout ID shown.
     */
    public static int about = 0x7f0e001c;
    public static int activity_favorite_history = 0x7f0e001d;
    public static int activity_hbo_info = 0x7f0e001e;
    /**
     * Index 0x0020 follows 0x001e, so consecutive names are not always one apart. Treat each ID as
     * an opaque handle.
     */
    public static int activity_main = 0x7f0e0020;
    public static int activity_new_search = 0x7f0e0021;
    public static int activity_new_vod = 0x7f0e0022;
    public static int activity_new_vodinfo = 0x7f0e0023;
    public static int activity_webview = 0x7f0e0024;
    public static int choose_activity = 0x7f0e0028;
    public static int countrylist_item = 0x7f0e0029;
    public static int crypto_currency_item = 0x7f0e002a;
    /**
     * diag_yes_no at 0x003b and the dialog_* IDs after it are plain layout IDs. A Dialog can take
     * them through setContentView just as an activity does.
     */
    public static int diag_yes_no = 0x7f0e003b;
    public static int dialog_input_paypalemail = 0x7f0e003c;
    public static int dialog_loading = 0x7f0e003d;
    public static int dialog_main_info_doublebtn = 0x7f0e003e;
    public static int dialog_main_info_singlebtn = 0x7f0e003f;
    public static int dialog_player_menu = 0x7f0e0040;
    public static int dialog_webview = 0x7f0e0041;
    public static int dialog_xbs_ad = 0x7f0e0042;
    public static int element_ad_tips = 0x7f0e0043;
    public static int element_adult_view = 0x7f0e0044;
    public static int element_backplaydateitem = 0x7f0e0045;
    public static int element_filterott_checkbox = 0x7f0e0046;
    public static int element_oklist_title = 0x7f0e0047;
    public static int element_persion_info_layout = 0x7f0e0048;
    public static int element_playback_epg = 0x7f0e0049;
    public static int element_reserve_dialog = 0x7f0e004a;
    public static int element_spinner_tv = 0x7f0e004b;
    public static int element_tvlist_leftitem = 0x7f0e004c;
    public static int element_tvlist_rightitem = 0x7f0e004d;
    public static int element_vod_info_menu = 0x7f0e004e;
    public static int element_vodsifting_item = 0x7f0e004f;
    /**
     * entry_activity is 0x7f0e0050, which splits into package 0x7f, type 0x0e and entry 0x0050 =
     * 80.
     */
    public static int entry_activity = 0x7f0e0050;
    public static int entrycode_input = 0x7f0e0051;
    public static int episode_item = 0x7f0e0052;
    public static int favorite_history = 0x7f0e005e;
    /**
     * When a fragment layout is inflated in onCreateView, attachToRoot must be false, because the
     * fragment manager adds the returned view to the container itself.
     */
    public static int fragment_activation_ads = 0x7f0e005f;
    public static int fragment_activation_scan = 0x7f0e0060;
    public static int fragment_crypto_currency = 0x7f0e0061;
    public static int fragment_home = 0x7f0e0062;
    public static int fragment_pay_mobile = 0x7f0e0063;
    public static int fragment_pay_type = 0x7f0e0064;
    public static int fragment_show_code = 0x7f0e0065;
    public static int gridview_search_item = 0x7f0e0067;
    public static int gridview_search_item_horizontal = 0x7f0e0068;
    public static int gridview_search_item_new = 0x7f0e0069;
    public static int history_fragment = 0x7f0e006a;
    public static int hsvod = 0x7f0e006b;
    /**
     * The item_* IDs run from 0x006d to 0x007d without gaps, matching the alphabetical order of
     * their names.
     */
    public static int item_antom_pay_country = 0x7f0e006d;
    public static int item_antom_pay_type = 0x7f0e006e;
    public static int item_big_recommend = 0x7f0e006f;
    public static int item_choose_country_item = 0x7f0e0070;
    public static int item_choose_pay_time = 0x7f0e0071;
    public static int item_entry = 0x7f0e0072;
    public static int item_live = 0x7f0e0073;
    public static int item_local_pay_country = 0x7f0e0074;
    public static int item_local_pay_type = 0x7f0e0075;
    public static int item_main_title = 0x7f0e0076;
    public static int item_match = 0x7f0e0077;
    public static int item_season = 0x7f0e0078;
    public static int item_slide_up = 0x7f0e0079;
    public static int item_vod = 0x7f0e007a;
    public static int item_vod_horizontal = 0x7f0e007b;
    public static int item_vod_record = 0x7f0e007c;
    public static int item_vod_vertical = 0x7f0e007d;
    public static int layout_info_linear = 0x7f0e007e;
    /**
     * loading_dialog at 0x00c4 follows layout_info_linear at 0x007e, a jump of 70 entries.
     */
    public static int loading_dialog = 0x7f0e00c4;
    public static int ly_dialog_common = 0x7f0e00c5;
    public static int ly_filterott_dialog = 0x7f0e00c6;
    public static int ly_grayinformationbar = 0x7f0e00c7;
    public static int ly_mitv_splash_animation = 0x7f0e00c8;
    public static int ly_mplayinfoview = 0x7f0e00c9;
    public static int ly_oklist_double = 0x7f0e00ca;
    public static int ly_paypal_invoice_detail = 0x7f0e00cb;
    public static int ly_paypalme_detail = 0x7f0e00cc;
    public static int ly_paypalsend_detail = 0x7f0e00cd;
    public static int ly_paypaltype = 0x7f0e00ce;
    public static int ly_payway_image = 0x7f0e00cf;
    public static int ly_playback_double = 0x7f0e00d0;
    /**
     * ly_player and player (0x7f0e010d) are distinct layouts with distinct IDs, and inflating one
     * never loads the other.
     */
    public static int ly_player = 0x7f0e00d1;
    public static int ly_splash = 0x7f0e00d2;
    public static int ly_sport_activity_pay = 0x7f0e00d3;
    public static int ly_sport_frg_activation = 0x7f0e00d4;
    public static int ly_sport_frg_activation_input_code = 0x7f0e00d5;
    public static int ly_sport_frg_payway = 0x7f0e00d6;
    public static int ly_sport_frg_selectpay = 0x7f0e00d7;
    public static int ly_sport_frg_todaypay_input = 0x7f0e00d8;
    public static int ly_sport_frg_visa_input = 0x7f0e00d9;
    public static int menu_layout = 0x7f0e00da;
    public static int mitv_main_menu = 0x7f0e00db;
    public static int msg_input_dialog = 0x7f0e00dc;
    public static int network_error = 0x7f0e00f9;
    public static int network_error2 = 0x7f0e00fa;
    /**
     * new_player is entry 0x00fb = 251.
     */
    public static int new_player = 0x7f0e00fb;
    public static int num_tv = 0x7f0e010b;
    public static int pay_card_item = 0x7f0e010c;
    public static int player = 0x7f0e010d;
    public static int player_controller = 0x7f0e010e;
    public static int programitem = 0x7f0e0120;
    public static int programparadeview = 0x7f0e0121;
    public static int progressbar = 0x7f0e0122;
    public static int push_msg_layout = 0x7f0e0123;
    /**
     * recycleappitem is entry 0x0124 = 292. A row layout inflated in a RecyclerView adapter should
     * pass the parent with attachToRoot false, so that its layout params come from the parent.
     */
    public static int recycleappitem = 0x7f0e0124;
    public static int replay = 0x7f0e0125;
    /**
     * search (0x012d) and search_fragment (0x012e) are adjacent entries. Swapping them inflates a
     * different view tree, and findViewById with view IDs from the other layout then returns null.
     */
    public static int search = 0x7f0e012d;
    public static int search_fragment = 0x7f0e012e;
    public static int season_item = 0x7f0e012f;
    public static int set_page = 0x7f0e0133;
    public static int slide_up_dialog = 0x7f0e0134;
    public static int smallappshowitem_ly = 0x7f0e0135;
    public static int source = 0x7f0e0136;
    public static int type_item = 0x7f0e0148;
    public static int type_listitem = 0x7f0e0149;
    public static int vod_part_button_ly = 0x7f0e014c;
    /**
     * vodinfo at 0x014d is a different layout from activity_new_vodinfo at 0x0023, and each has
     * its own ID.
     */
    public static int vodinfo = 0x7f0e014d;
    public static int volues_brightness_layout = 0x7f0e014e;
    /**
     * volues_layout, at entry 0x014f = 335, is the highest layout ID shown.
     */
    public static int volues_layout = 0x7f0e014f;

    /**
     * The private constructor prevents instances, so callers use only the static fields.
     */
    private R$layout() {
    }
}
