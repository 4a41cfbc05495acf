/*
 * Integer IDs for array resources, with type byte 0x03, read through Resources.getStringArray or
 * obtainTypedArray.
 */
package com.albevex.cloudtvpro;

public final class R$array {
    public static int country_ = 0x7f030000;
    public static int country_Name = 0x7f030001;
    public static int country_Name_trustly = 0x7f030002;
    public static int country_code = 0x7f030003;
    public static int country_trustly = 0x7f030004;
    public static int leftMenu = 0x7f030006;

    private R$array() {
    }
}
