/*
 * Mipmap resource IDs, with type byte 0x10, loaded like drawables through getDrawable.
 */
package com.albevex.cloudtvpro;

public final class R$mipmap {
    public static int app_icon = 0x7f100000;
    public static int ic_banner = 0x7f100001;
    public static int shubiao1 = 0x7f100004;

    private R$mipmap() {
    }
}
