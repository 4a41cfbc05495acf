/*
 * XML resource IDs, with type byte 0x17, opened as a parser with Resources.getXml.
 */
package com.albevex.cloudtvpro;

public final class R$xml {
    public static int network_security_config = 0x7f170002;
    public static int provider_paths = 0x7f170003;

    private R$xml() {
    }
}
