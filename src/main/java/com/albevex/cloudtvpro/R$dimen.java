/*
 * Dimension resource IDs, with type byte 0x07, read with getDimension or getDimensionPixelSize,
 * which convert units using the device's display metrics.
 */
package com.albevex.cloudtvpro;

public final class R$dimen {
    public static int _20pt = 0x7f070000;
    public static int inputdiaglog_height = 0x7f0700be;
    public static int x12 = 0x7f07029a;
    public static int x228 = 0x7f07029b;
    public static int x3 = 0x7f07029c;
    public static int x5 = 0x7f07029d;

    private R$dimen() {
    }
}
