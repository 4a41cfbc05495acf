/*
 * Holds one mutable int resource ID for an XML resource.
 */
package top.teltalio.jhelper;

public final class R$xml {
  public static int file_provider_paths = 2132213760;

  private R$xml() {
  }
}
