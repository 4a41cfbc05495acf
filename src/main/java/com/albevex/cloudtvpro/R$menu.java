/*
 * Single menu resource ID, with type byte 0x0f, for MenuInflater.inflate.
 */
package com.albevex.cloudtvpro;

public final class R$menu {
    public static int main_frame = 0x7f0f0000;

    private R$menu() {
    }
}
