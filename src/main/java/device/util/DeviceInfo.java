/*
 * Builds Android device identifiers from system properties, sysfs files and secure settings, with
 * layered fallbacks. getDeviceModel picks the first usable value from two properties and Build.ID,
 * and otherwise keeps a fixed default. getSerialNumber uses that model to decide whether to read a
 * serial file, then tries the ro.serialno property, then a hash of ANDROID_ID. getMacOrAndroidId
 * prefers the eth0 MAC and falls back to ANDROID_ID. Property access goes through reflection on
 * android.os.SystemProperties loaded by the context's class loader, and failures there yield an
 * empty string rather than an exception.
 */
package device.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.regex.Pattern;

public final class DeviceInfo {
    /**
     * Concatenates every line of the eth0 address file, and returns empty when the file is absent
     * or an IOException occurs.
     */
    private static String readMacAddress() {
        StringBuilder buffer = new StringBuilder();
        File file = new File("/sys/class/net/eth0/address");
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                InputStreamReader inputReader = new InputStreamReader(in);
                BufferedReader bufferedReader = new BufferedReader(inputReader);
                String line;
                while ((line = (bufferedReader.readLine())) != null) {
                    buffer.append(line);
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }


    /**
     * A value of none counts as missing, just like an empty one. Spaces are removed only from
     * ro.product.system.model, so X PLUS becomes XPLUS, while ro.model.me is used as read. Any
     * exception leaves the fixed default.
     */
    public static String getDeviceModel(Context context) {
        String model = "CHPDL";
        String value;
        try {
            value = getSystemProperty(context, "ro.model.me");
            if (TextUtils.isEmpty(value)) {
                value = getSystemProperty(context, "ro.product.system.model");
                if (!TextUtils.isEmpty(value)) {
                    value = value.replace(" ", "");
                }
            }
            if (TextUtils.isEmpty(value) || "none".equals(value)) {
                value = Build.ID;
            }
            if (!TextUtils.isEmpty(value) && !"none".equals(value)) {
                model = value;
            }
        } catch (Exception ignore) {
        }
        return model;
    }

    @SuppressLint("HardwareIds")
    public static String getSerialNumber(Context context) {
        String model = getDeviceModel(context);
        String serial = "";
        // Only these models read the serial file, and only below API 29; otherwise serial stays
        // empty and the property lookup below runs.
        if ("XPLUS".equals(model) || "XSTICK".equals(model)
                || "XPLUS_V3".equals(model) || "Versiontec".equals(model)
                || "T-stick".equals(model) || "XPLUS_V2".equals(model)
                || "XPLUS3".equals(model) || "SATCOM".equals(model)
                || "XSTICK_V2".equals(model)) {
            if (Build.VERSION.SDK_INT < 29) {
                serial = readSerialFile().trim();
                serial = serial.replace(" ", "");
                // Keeps digits only, so a file holding SN-12 34 yields 1234; a file with no digits
                // switches to the MAC or ANDROID_ID path instead of the property.
                serial = Pattern.compile("[^0-9]").matcher(serial).replaceAll("");
                if (TextUtils.isEmpty(serial)) {
                    return getMacOrAndroidId(context);
                }
            }
        }

        try {
            if (TextUtils.isEmpty(serial)) {
                serial = getSystemProperty(context, "ro.serialno");
                // unknown is treated as absent; a usable property returns at once and skips the
                // colon removal at the end.
                if (TextUtils.isEmpty(serial) || serial.equals("unknown")) {
                    serial = "";
                } else {
                    return serial;
                }
            }
        } catch (Exception e) {
            serial = "";
        }

        if (TextUtils.isEmpty(serial)) {
            // A name-based UUID of the ANDROID_ID bytes, with dashes removed and cut to 16 hex
            // characters, so the result is stable for a given ANDROID_ID.
            UUID uuid = UUID.nameUUIDFromBytes(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes());
            serial = uuid.toString().replaceAll("-", "").substring(0, 16);
        }
        if (TextUtils.isEmpty(serial)) {
            serial = "020000000000";
        }
        serial = serial.replaceAll(":", "");
        return serial;
    }

    /**
     * Calls the static SystemProperties.get(String) through reflection; the Class object passed as
     * receiver is ignored for static methods. Any failure is printed and leaves the empty string.
     */
    public static String getSystemProperty(Context context, String key) {
        String value = "";
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method method = SystemProperties.getMethod("get", typeArgs);
            Object[] valueArgs = new Object[1];
            valueArgs[0] = key;
            value = (String) method.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @SuppressLint("HardwareIds")
    public static String getMacOrAndroidId(Context context) {
        String serial = "";
        try {
            serial = readMacAddress().replaceAll(":", "");
            // An empty MAC, or one starting with 020000, falls back to ANDROID_ID.
            if (TextUtils.isEmpty(serial) || serial.startsWith("020000")) {
                serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (TextUtils.isEmpty(serial)) {
                serial = "020000000000";
            }
            serial = serial.replaceAll(":", "");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields the fixed fallback id instead of propagating.
            serial = "020000000000";
        }
        return serial;
    }

    /**
     * Only the first line of the file is used; a missing, empty or unreadable file gives an empty
     * string.
     */
    private static String readSerialFile() {
        File file = new File("/data/misc/sn");
        if (!file.exists()) return "";
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String serial = reader.readLine();
            reader.close();
            return serial != null ? serial : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Calls the static SystemProperties.set(String, String) through reflection. Any failure is
     * printed and otherwise ignored, so callers cannot tell whether the value was set.
     */
    public static void setSystemProperty(Context context, String key, String value) {
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            // 参数类型
            Class[] typeArgs = {String.class, String.class};
            Method method = SystemProperties.getMethod("set", typeArgs);
            // 参数
            Object[] argArgs = {key, value};
            method.invoke(SystemProperties, argArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
