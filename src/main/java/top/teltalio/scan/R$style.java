/*
 * Holds two mutable int style resource IDs for this package.
 */
package top.teltalio.scan;

public final class R$style {
  public static int ActivityTranslucent = 2132017152;

  public static int NoActionBar = 2132017446;

  private R$style() {
  }
}
