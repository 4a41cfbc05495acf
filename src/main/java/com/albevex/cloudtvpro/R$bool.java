/*
 * Holds one boolean resource ID, read with Resources.getBoolean.
 */
package com.albevex.cloudtvpro;

public final class R$bool {
    public static int IS_TV = 0x7f050000;

    private R$bool() {
    }
}
