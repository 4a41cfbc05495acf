// Stand-in for AndroidAutoSize's AutoSizeCompat (not served by any registry): applies the design density.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Rewrites a Resources' display metrics so that one design dp (and one pt) spans screen / design pixels. */
public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        float design = config.baseOnWidth ? config.designWidthInDp : config.designHeightInDp;
        if (resources == null || design <= 0) {
            return;
        }
        int screen = config.baseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float fontScale = system.density > 0 ? system.scaledDensity / system.density : 1f;
        float density = screen / design;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
        // A point is 1/72 inch: with this xdpi one pt also spans one design unit.
        metrics.xdpi = density * 72f;
    }
}
