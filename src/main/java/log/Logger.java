package log;

import android.util.Log;

/**
 * The app's log: thin static wrappers over android.util.Log. The one-argument forms log under
 * TAG; the two-argument forms take the tag first. The caller helpers name the code that called
 * the method which asks, as "Class.method(File:line)".
 */
public class Logger {

    public static final String TAG = "CloudTV";

    /** Logging is on unless a release build turns it off. */
    public static boolean debug = true;

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(Object msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void d(Object msg) {
        debug(TAG, msg);
    }

    public static void debugTag(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void debugWithTag(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void log(Object msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void logTag(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void logTagged(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void logWithTag(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void logDetail(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void print(Object msg) {
        debug(TAG, msg);
    }

    public static void print(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void printTagged(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void info(Object msg) {
        info(TAG, msg);
    }

    public static void info(String tag, Object msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void verbose(Object msg) {
        verbose(TAG, msg);
    }

    public static void verbose(String tag, Object msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public static void trace(Object msg) {
        verbose(TAG, msg);
    }

    public static void warn(Object msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, Object msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    public static void error(Object msg) {
        error(TAG, msg);
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** The code that called the method which calls this, e.g. "PlayView.removeSplash(PlayView.java:272)". */
    public static String getCallerInfo() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // 0 is this method, 1 the alias that may wrap it, then the asking method and its caller.
        int i = 1;
        while (i < stack.length && stack[i].getClassName().equals(Logger.class.getName())) i++;
        if (i + 1 >= stack.length) return "";
        StackTraceElement e = stack[i + 1];
        String cls = e.getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName()
                + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
    }

    public static String getCaller() {
        return getCallerInfo();
    }

    public static String caller() {
        return getCallerInfo();
    }

    public static String callerInfo() {
        return getCallerInfo();
    }

    public static String getStatus() {
        return getCallerInfo();
    }
}
