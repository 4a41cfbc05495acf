/*
 * Holds the layout ID that HMSScanActivity passes to setContentView.
 */
package top.teltalio.scan;

public final class R$layout {
  public static int activity_hms_scan = 2131623967;

  private R$layout() {
  }
}
