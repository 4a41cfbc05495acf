package concurrent;

import android.os.Build;
import android.view.WindowManager;

/** Window attribute helpers. */
public class WindowAttrs {

    /** Sets how the window lays out around a display cutout (API 28 and later; older ones have none). */
    public static void setCutoutMode(WindowManager.LayoutParams attributes, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = mode;
        }
    }
}
