package helper;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;
import android.view.View;

/**
 * Screen facts and settings of the scan screen.
 */
public final class ScreenHelper {

    private ScreenHelper() {
    }

    /** Full screen: status and navigation bars hidden, the content laid out under them. */
    public static void setupDecorView(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True when the landscape screen is a portrait device turned on its side (display rotated by
     * 90 or 270 degrees), so the camera preview has to be turned back.
     */
    public static boolean shouldRotateInLandscape(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }
}
