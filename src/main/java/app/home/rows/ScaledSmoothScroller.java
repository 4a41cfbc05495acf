/*
 * A smooth scroller that spends 25 / densityDpi ms per pixel, divided by an optional speed factor,
 * and always aligns the target's start with the container's start.
 */
package app.home.rows;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class ScaledSmoothScroller extends LinearSmoothScroller {

  private float scaleFactor;
  private Context context;

  public ScaledSmoothScroller(Context context) {
    super(context);
    this.context = context;
    scaleFactor = computeScale(context);
  }

  private float computeScale(Context context) {
    float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    // E.g. at 320 dpi this gives 0.078125 ms per pixel, so a 640 px scroll takes ceil(50.0) = 50
    // ms.
    return 25.0f / densityDpi;
  }

  /**
   * Recomputed from the base value each time rather than compounded; scales below 0.10 are
   * clamped, so scrolling is at most ten times slower.
   */
  public void setSpeedFactor(float scale) {
    // 数值越小，滚动越慢
    this.scaleFactor = computeScale(context) / Math.max(0.10f, scale);
  }

  @Override
  public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
      int snapPreference) {
    // snapPreference is ignored, so the view's start always lands on the box's start.
    return boxStart - viewStart;
  }

  @Override
  protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
    return scaleFactor;
  }

  @Override
  protected int calculateTimeForScrolling(int dx) {
    return (int) Math.ceil(Math.abs(dx) * scaleFactor);
  }

}
