/*
 * Style and theme resource IDs, with type byte 0x14, passed to setTheme, Dialog constructors or
 * ContextThemeWrapper.
 */
package com.albevex.cloudtvpro;

public final class R$style {
    public static int AppTheme = 0x7f140009;
    /**
     * CustomDialog through CustomDialog3 occupy consecutive entries 0x00e7 to 0x00ea.
     */
    public static int CustomDialog = 0x7f1400e7;
    public static int CustomDialog1 = 0x7f1400e8;
    public static int CustomDialog2 = 0x7f1400e9;
    public static int CustomDialog3 = 0x7f1400ea;
    public static int LeftMenuStyle = 0x7f14011a;
    public static int MyProgressBar = 0x7f140125;
    public static int NoActionBar = 0x7f140126;
    public static int Theme_AppTheme_me = 0x7f140212;
    public static int main_menu_animStyle = 0x7f140388;
    public static int vod_info_menu_animStyle = 0x7f140389;

    private R$style() {
    }
}
