/*
 * Small view helpers: a logo drawable chosen by AppState.buildVariant, where only variant 115 gets
 * the app icon, and a short scale animation.
 */
package app.common;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.albevex.cloudtvpro.R;

public class ViewUtil {
    public static int getLogoResource() {
        return (AppState.buildVariant != 115) ? R.drawable.def_live_logo : R.mipmap.app_icon;
    }

    public static void  startScaleAnimation(float start, float stop, float start1, float stop1, View view) {
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, and with 0.5 the scaling centres on the
        // view. Fill-after keeps the end scale once the 200 ms run finishes.
        Animation s = new ScaleAnimation(start, stop, start1, stop1, 1, 0.5F, 1, 0.5F);
        s.setFillAfter(true);
        s.setInterpolator(new AccelerateInterpolator());
        s.setDuration(200);
        view.startAnimation(s);
    }
}
