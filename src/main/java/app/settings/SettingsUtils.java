/*
 * Static helpers for reading the Android ID and system settings, checking permissions, validating
 * short codes and reading a text file. Failures are routed to logException, and callers receive
 * null or false instead of an exception.
 */
package app.settings;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;

final class SettingsUtils {

    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    static String getSystemSetting(Context context, String key) {
        try {
            return Settings.System.getString(context.getContentResolver(), key);
        } catch (Exception ex) {
            logException(ex);
        }
        // Returned when the read throws. A null can also come back from Settings when the key is
        // absent.
        return null;
    }

    static boolean putSystemSetting(Context context, String key, String value) {
        try {
            // Writing system settings requires WRITE_SETTINGS. A rejected or failing write ends in
            // the catch and yields false.
            return Settings.System.putString(context.getContentResolver(),
                    key, value);
        } catch (Exception ex) {
            logException(ex);
        }
        return false;
    }

    /**
     * 验证代码格式
     */
    static boolean isValidCode(String channelCode, int length) {
        // length is only tested for being nonzero and is not compared with the string. For
        // example, "AB12" with length 4 passes, "ABCDEF" fails the 1-5 alphanumeric pattern, and
        // any code with length 0 is false.
        boolean code_isValid = false;
        //不为空且不为0
        if (!TextUtils.isEmpty(channelCode) && length != 0) {
            //正则校验
            code_isValid = channelCode.matches("^[a-zA-Z0-9]{1,5}$");
        }
        return code_isValid;
    }

    static boolean hasWriteSettingsPermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_SETTINGS);
    }

    static boolean hasPermission(Context context, String permission) {
        if (context == null) return false;
        // Checks against this process's own pid and uid, so the result reflects the calling app's
        // grants.
        return context.checkPermission(permission,
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    static String readFile(File file) {
        Reader reader = null;
        try {
            reader = new FileReader(file);
            char[] buf = new char[8192];
            int count;
            CharArrayWriter writer = new CharArrayWriter();
            // read returns -1 at end of file, and the > 0 test stops the loop there.
            while ((count = reader.read(buf)) > 0) {
                writer.write(buf, 0, count);
            }
            return writer.toString();
        } catch (Exception ex) {
            logException(ex);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    logException(ex);
                }
            }
        }
        // Reached only when opening or reading threw, so null means failure, while an empty file
        // yields "".
        return null;
    }

    static void logException(Throwable ex) {
        // Exceptions are deliberately ignored.
    }
}
