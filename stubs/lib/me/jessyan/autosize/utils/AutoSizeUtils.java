// Stand-in for AndroidAutoSize's AutoSizeUtils (not served by any registry): unit to pixel conversion.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.util.TypedValue;

public final class AutoSizeUtils {
    private AutoSizeUtils() {
    }

    /** Points to pixels with the context's current display metrics, rounded to the nearest pixel. */
    public static int pt2px(Context context, float value) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, value, context.getResources().getDisplayMetrics());
        return (int) (px + (px < 0 ? -0.5f : 0.5f));
    }
}
