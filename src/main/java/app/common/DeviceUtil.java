/*
 * Static helpers for device and UI queries. They choose a decoder setting from a stored preference
 * with a board-based fallback, inject key events, and render QR codes to bitmaps. They also read
 * memory, UI mode, screen size, system properties and the package version, and keep the system
 * bars hidden. The class holds no state of its own; the decode-type pair reads
 * AppState.buildVariant and the preference store through Prefs, using the application instance
 * from MyApp.
 */
package app.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.albevex.cloudtvpro.MyApp;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import concurrent.TaskExecutor;

import log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DeviceUtil {

    /**
     * A saved "DECODESH_1" value always wins, and only the fallback differs. For the listed build
     * variants the fallback is 1; for any other variant, including the default 13, the board
     * platform decides. v is read only for logging.
     */
    public static int getDefaultDecodeType() {
        if (!(AppState.buildVariant == 111 ||AppState.buildVariant == 151 ||AppState.buildVariant == 153 ||AppState.buildVariant == 147|| AppState.buildVariant == 148 ||AppState.buildVariant == 149 ||AppState.buildVariant == 150 ||AppState.buildVariant == 152 ||AppState.buildVariant == 154 ||AppState.buildVariant == 155 ||AppState.buildVariant == 156 ||AppState.buildVariant == 157 ||AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160 )) {
            String platform = DeviceUtil.getSystemProperty(MyApp.getInstance(), "ro.board.platform");
            Logger.debug("build_id " + Build.MODEL + " \n" + Build.DEVICE + "\n" + Build.DISPLAY +"\n" + platform);
            int v = Prefs.getInt(MyApp.getInstance(), "DECODESH_1", -1);


            // rk322x boards default to decode type 0, others to 1
            int q = "rk322x".equals(platform) ? 0 : 1;
            Logger.debug("GetDefDecode -- " + v + "\n" + q);
            return Prefs.getInt(MyApp.getInstance(), "DECODESH_1", q);
        }
        return Prefs.getInt(MyApp.getInstance(), "DECODESH_1", 1);
    }



    /**
     * Gives the same result as getDefaultDecodeType: 1 ^ 1 = 0 on rk322x and 1 ^ 0 = 1 elsewhere.
     * Only the log line differs, by also printing the platform.
     */
    public static int getAltDecodeType() {
        if (!(AppState.buildVariant == 111 ||AppState.buildVariant == 151 ||AppState.buildVariant == 153 ||AppState.buildVariant == 147|| AppState.buildVariant == 148 ||AppState.buildVariant == 149 ||AppState.buildVariant == 150 ||AppState.buildVariant == 152 ||AppState.buildVariant == 154 ||AppState.buildVariant == 155 ||AppState.buildVariant == 156 ||AppState.buildVariant == 157 ||AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160 )) {
            String platform = DeviceUtil.getSystemProperty(MyApp.getInstance(), "ro.board.platform");
            Logger.debug("build_id " + Build.MODEL + " \n" + Build.DEVICE + "\n" + Build.DISPLAY +"\n" + platform);
            int v = Prefs.getInt(MyApp.getInstance(), "DECODESH_1", -1);
            int q = 1 ^ (("rk322x".equals(platform)) ? 1: 0);

            Logger.debug("GetDefDecode -- " + v + "\n" + q + " --- " + platform);
            return Prefs.getInt(MyApp.getInstance(), "DECODESH_1", q);
        }
        return Prefs.getInt(MyApp.getInstance(), "DECODESH_1", 1);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }


    /**
     * Hands the key to TaskExecutor instead of sending it on the caller's thread.
     * sendKeyDownUpSync injects a press and a release of keyCode into the focused window and waits
     * for them to be handled.
     */
    public static void sendKeyOnMainThread(final int keyCode) {
        TaskExecutor.getInstance().execute(() -> {
            sendKeyDownUp(keyCode);
        });
    }

    private static void sendKeyDownUp(final int keyCode) {
        new Instrumentation().sendKeyDownUpSync(keyCode);
    }

    /**
     * Null or empty content gives null, and so does an encoding failure. The matrix is encoded at
     * w by h with UTF-8, the highest error correction level and a one-module margin, then cropped.
     * The bitmap therefore takes the cropped matrix's size rather than w by h.
     */
    public static Bitmap createQrBitmap(String content, int w, int h) {
        try {
            if (null == content || "".equals(content)) {
                return null;
            }

            Map<EncodeHintType, Object> hints = new HashMap();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, w, h, hints);
            bitMatrix = cropMatrix(bitMatrix);
            w = bitMatrix.getWidth();
            h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];

            for(int y = 0; y < h; ++y) {
                for(int x = 0; x < w; ++x) {
                    if (bitMatrix.get(x, y)) {
                        // -16777216 is 0xFF000000, opaque black for set bits; the -1 below is
                        // opaque white.
                        pixels[y * w + x] = -16777216;
                    } else {
                        pixels[y * w + x] = -1;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Trims the white border by copying only the enclosing rectangle of set bits.
    private static BitMatrix cropMatrix(BitMatrix information) {
        int[] rec = information.getEnclosingRectangle();
        int left = rec[0];
        int top = rec[1];
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;
        // Copies bit by bit from the rectangle's top-left corner into a fresh matrix, so the
        // result starts at (0,0) with the white border removed.
        BitMatrix res = new BitMatrix(resWidth, resHeight);
        res.clear();

        for(int x = 0; x < resWidth; ++x) {
            for(int y = 0; y < resHeight; ++y) {
                if (information.get(left + x, top + y)) {
                    res.set(x, y);
                }
            }
        }

        return res;
    }

    /**
     * totalMem is in bytes, and dividing by 1048576 (1024 × 1024) gives megabytes. For example,
     * 2147483648 bytes gives 2048.0, which AppConfig.highMemoryDevice compares against 1024.
     */
    public static float getTotalMemoryMb(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return (float)memoryInfo.totalMem / 1048576.0F;
    }

    public static boolean isTelevisionMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager)context.getApplicationContext().getSystemService("uimode");
        return uiModeManager.getCurrentModeType() == 4;
    }

    /**
     * Null counts as all-null. Only fields declared on the object's own class are read, not
     * inherited ones, and static fields count too. A primitive field reads back boxed and is never
     * null, so any class with one returns false.
     */
    public static boolean isAllFieldsNull(Object object) {
        if (object == null) {
            return true;
        } else {
            try {
                for (Field f : object.getClass().getDeclaredFields()) {
                    f.setAccessible(true);
                    if (f.get(object) != null) {
                        return false;
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    // Hides the system bars and re-applies the flags whenever they reappear.
    public static void hideSystemUi(View decorView) {
        decorView.setSystemUiVisibility(7942);
        // setUiVisibility ignores the reported visibility and re-sends the full flag set each
        // time, so any bar the system shows is hidden again.
        decorView.setOnSystemUiVisibilityChangeListener((visibility) -> {
            setUiVisibility(decorView, 7942, visibility);
        });
    }

    private static void setUiVisibility(View decorView, int flags, int visibility) {
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * getRealSize reports the full display size, including the areas taken by system decorations;
     * getRealWidth below works the same way.
     */
    public static int getRealHeight(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    public static int getRealWidth(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    // Reads a system property through the hidden android.os.SystemProperties class.
    public static String getSystemProperty(Context ctx, String key) {
        // SystemProperties.get is static, so the class object passed to invoke serves only as a
        // receiver placeholder. Any lookup or invocation failure leaves the result as the empty
        // string.
        String ret = "";
        try {
            Class<?> SystemProperties = ctx.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[]{String.class});
            ret = (String)get.invoke(SystemProperties, key);
        } catch (Exception e) {
        }

        return ret;
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo.versionName;
    }
}
