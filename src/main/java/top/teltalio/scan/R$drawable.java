/*
 * Holds mutable int drawable resource IDs for this package. HMSScanActivity reads arror and loads
 * it through DrawableLoader as the back button's left icon.
 */
package top.teltalio.scan;

public final class R$drawable {
  public static int arror = 2131230825;

  public static int back = 2131230830;

  public static int cloors = 2131230877;

  public static int clors_btn = 2131230878;

  public static int clors_dis = 2131230879;

  public static int contact = 2131230899;

  public static int dialog_bg = 2131230911;

  public static int email = 2131230930;

  public static int event = 2131230932;

  public static int flashlight_off = 2131231019;

  public static int flashlight_on = 2131231020;

  public static int ic_back = 2131231033;

  public static int ic_launcher_background = 2131231062;

  public static int isbn = 2131231144;

  public static int location = 2131231210;

  public static int photo = 2131231287;

  public static int product = 2131231295;

  public static int scan_kit_logo = 2131231303;

  public static int select_white35_corners20 = 2131231329;

  public static int sms = 2131231360;

  public static int tel = 2131231370;

  public static int text = 2131231373;

  public static int website = 2131231400;

  public static int wifi = 2131231404;

  /**
   * The private constructor blocks instantiation; because the fields are not final, callers read
   * each ID at run time instead of an inlined constant.
   */
  private R$drawable() {
  }
}
