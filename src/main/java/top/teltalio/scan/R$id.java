/*
 * Holds the view IDs that HMSScanActivity looks up with findViewById.
 */
package top.teltalio.scan;

public final class R$id {
  public static int rim = 2131428257;

  public static int scan_area = 2131428280;

  public static int scan_btn_back = 2131428281;

  private R$id() {
  }
}
