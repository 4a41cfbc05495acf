// Stand-in for AndroidAutoSize's AutoSizeConfig (not served by any registry): screen size and design size.
package me.jessyan.autosize;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Holds the real screen size and the design size that screens are scaled against. The design size
 * is read once from the application's manifest meta-data "design_width_in_dp" and
 * "design_height_in_dp"; without them no density is changed.
 */
public final class AutoSizeConfig {
    private static AutoSizeConfig instance;

    float designWidthInDp;
    float designHeightInDp;
    boolean baseOnWidth = true;

    public static synchronized AutoSizeConfig getInstance() {
        if (instance == null) {
            instance = new AutoSizeConfig();
            instance.readDesignSize();
        }
        return instance;
    }

    /** Width of the screen in pixels, untouched by the density conversion. */
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Height of the screen in pixels, untouched by the density conversion. */
    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private void readDesignSize() {
        try {
            // The library starts itself with the application; this stand-in asks the framework for it.
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app == null) {
                return;
            }
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidthInDp = meta.getInt("design_width_in_dp", 0);
                designHeightInDp = meta.getInt("design_height_in_dp", 0);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | RuntimeException e) {
            designWidthInDp = 0;
            designHeightInDp = 0;
        }
    }
}
