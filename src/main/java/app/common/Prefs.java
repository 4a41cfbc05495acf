/*
 * Static helpers that open the "config" SharedPreferences in private mode on every call and read
 * or write one typed value. Each put goes through apply, so later gets see the value at once. The
 * disk write happens later, and its failure is not reported.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: one SharedPreferences file for every key (decoder, zoom mode, list
 * versions, account, tokens, ...). Writes are applied in the background.
 */
public class Prefs {

    /**
     * Every key lives in this one file, so a different name here would leave all stored values
     * unread.
     */
    public static final String FILE = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // In SharedPreferences, putting a null string removes the key.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * A key stored under another type makes this throw ClassCastException.
     */
    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
