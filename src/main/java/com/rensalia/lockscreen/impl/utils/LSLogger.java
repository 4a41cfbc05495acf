/*
 * Static logging helpers that write info-level messages with a fixed prefix. The i method honours
 * the isPrintLog switch, while forcePrint always logs.
 */
package com.rensalia.lockscreen.impl.utils;

import android.util.Log;

public class LSLogger {
    private static final String ALL_LOG_MESSAGE_PREFIX = " [LSSdk] ";
    /**
     * Global switch that only i checks. It is on by default.
     */
    public static boolean isPrintLog = true;
    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private LSLogger() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    public static void forcePrint(String tag, String msg) {
        Log.i(tag, ALL_LOG_MESSAGE_PREFIX + msg);
    }

    public static void i(String tag, String msg, Object... args) {
        if (isPrintLog) forcePrint(tag, msg, args);
    }
    /**
     * Formats the message only when arguments are given, and logs the raw text if formatting
     * throws. For example, ("n=%d", 3) logs " [LSSdk] n=3", while ("n=%d", "x") logs " [LSSdk]
     * n=%d".
     */
    public static void forcePrint(String tag, String msg, Object... args) {
        if (args != null && args.length > 0) {
            try {
                msg = String.format(msg, args);
            } catch (Exception e) {
                // Ignore formatting failures so logging never affects the caller
            }
        }
        Log.i(tag, ALL_LOG_MESSAGE_PREFIX + msg);
    }
}
