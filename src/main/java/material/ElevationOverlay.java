/*
 * Tints colours that match the theme's surface colour with the theme's overlay colour, by an
 * amount that grows with elevation. Theme attributes and screen density are read once in the
 * constructor. compositeOverlay is the entry point and returns the input unchanged unless the
 * feature is enabled and the colour matches the surface.
 */
package material;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlay {
    private final boolean enabled;
    private final int overlayColor;
    private final float displayDensity;
    private final int surfaceColor;

    public ElevationOverlay(Context context) {
        this.enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    private boolean isSurfaceColor(int i) {
        // Compares with alpha forced to opaque, so a translucent surface colour still matches.
        return ColorUtils.setAlphaComponent(i, 255) == this.surfaceColor;
    }

    public float calculateOverlayAlpha(float elevation) {
        // Elevation is divided by density, turning pixels into dp. Example: 8 px at density 2
        // gives ln(1 + 4) × 4.5 + 2 ≈ 9.24, so alpha ≈ 0.092. The result is capped at 1.0, and
        // zero or negative input gives 0.
        if (!(this.displayDensity <= 0.0f)) {
            if (!(elevation <= 0.0f)) {
                return Math.min((((float) Math.log1p(elevation / this.displayDensity)) * 4.5f) + 2.0f, 100.0f) / 100.0f;
            }
            return 0.0f;
        }
        return 0.0f;
    }

    public int blendOverlay(int i, float elevation) {
        float alphaOverlay = calculateOverlayAlpha(elevation);
        int alpha = Color.alpha(i);
        // Layers the overlay on an opaque copy of the colour, then restores the original alpha so
        // the colour keeps its transparency.
        return ColorUtils.setAlphaComponent(
                MaterialColors.layer(ColorUtils.setAlphaComponent(i, 255), this.overlayColor, alphaOverlay), alpha);
    }

    public int compositeOverlay(int i, float elevation) {
        return (this.enabled && isSurfaceColor(i)) ? blendOverlay(i, elevation) : i;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
