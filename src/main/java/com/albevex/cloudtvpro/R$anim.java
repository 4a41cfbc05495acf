/*
 * Maps animation resource names to integer IDs for calls such as AnimationUtils.loadAnimation or
 * overridePendingTransition. Each ID has 0x7f in the top byte, type 0x01 in the next and an entry
 * index in the low 16 bits.
 */
package com.albevex.cloudtvpro;

public final class R$anim {
    public static int activity_go_enter = 0x7f01000c;
    public static int activity_go_exit = 0x7f01000d;
    public static int enterfrombottom = 0x7f01001e;
    public static int enterfromleft = 0x7f01001f;
    public static int enterfromright = 0x7f010020;
    public static int enterfromtop = 0x7f010021;
    public static int host_cycle = 0x7f010023;
    public static int host_shake = 0x7f010024;
    public static int host_shake_y = 0x7f010025;
    public static int leavefrombottom = 0x7f010029;
    public static int leavefromleft = 0x7f01002a;
    public static int leavefromright = 0x7f01002b;
    public static int leavefromtop = 0x7f01002c;

    /**
     * The private constructor prevents instances, so callers use only the static fields.
     */
    private R$anim() {
    }
}
