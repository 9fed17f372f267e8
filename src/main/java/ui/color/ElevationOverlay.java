/*
 * Computes elevation-dependent tints for surface colors from theme values read once at
 * construction. overlayAlpha maps a pixel elevation to a blend strength. overlayColor blends the
 * opaque color toward the base color by that strength, optionally layers a faint tint, and keeps
 * the input's own alpha. overlayIfSurface applies this only when the overlay is enabled and the
 * color matches the theme surface color.
 */
package ui.color;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import attrs.ThemeAttrs;
import colors.ColorHelper;
import theme.SettingsReader;

/** Tints surface colors with an overlay whose strength grows with elevation. */
public class ElevationOverlay {

    // Alpha of the tint layered over elevated surfaces
    private static final int SHADE_LEVEL = (int) Math.round(0.02 * 255);

    private final boolean enabled;
    private final int baseColor;
    private final int overlayTint;
    private final int surfaceColor;
    private final float density;

    /**
     * Reads the four theme values with fallbacks of false and 0, and takes density from the
     * display metrics so elevations can be given in pixels.
     */
    public ElevationOverlay(Context ctx) {
        this(
                SettingsReader.getThemeBoolean(ctx, ThemeAttrs.overlayEnabled, false),
                ColorHelper.getThemeColor(ctx, ThemeAttrs.overlayBaseColor, 0),
                ColorHelper.getThemeColor(ctx, ThemeAttrs.overlayTintColor, 0),
                ColorHelper.getThemeColor(ctx, ThemeAttrs.surfaceColor, 0),
                ctx.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlay(boolean enabled, int baseColor, int overlayTint, int surfaceColor, float density) {
        this.enabled = enabled;
        this.baseColor = baseColor;
        this.overlayTint = overlayTint;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    /**
     * Forces the candidate opaque before comparing, so a translucent copy of an opaque surface
     * color still matches.
     */
    private boolean isSurfaceColor(int color) {
        return (ColorUtils.setAlphaComponent(color, 0xFF)) == surfaceColor;
    }

    public float overlayAlpha(float elevation) {
        if (density <= 0 || elevation <= 0) {
            return 0;
        }
        // Converts pixels to dp, then computes alpha = (4.5·ln(1+dp) + 2)/100, capped at 1. For
        // example, 8 px at density 2 is 4 dp, giving (4.5·1.609 + 2)/100 ≈ 0.092.
        float elevationDp = elevation / density;
        return Math.min(((float) Math.log1p(elevationDp) * 4.5f + 2) / 100f, 1f);
    }

    public int overlayColor(int overlaidColor, float elevation) {
        float overlayAlpha = overlayAlpha(elevation);
        int alpha = Color.alpha(overlaidColor);
        int opaqueColor = ColorUtils.setAlphaComponent(overlaidColor, 0xFF);
        int composite = ColorHelper.blend(opaqueColor, baseColor, overlayAlpha);
        // The tint layer is skipped at zero elevation or when the tint color is 0.
        if (overlayAlpha > 0 && overlayTint != 0) {
            int shadedOverlay = ColorUtils.setAlphaComponent(overlayTint, SHADE_LEVEL);
            composite = ColorHelper.composite(composite, shadedOverlay);
        }
        // Puts back the caller's original alpha, which was dropped so the blending ran on an
        // opaque color.
        return ColorUtils.setAlphaComponent(composite, alpha);
    }

    public int overlayIfSurface(int color, float elevation) {
        return (enabled && isSurfaceColor(color)) ? overlayColor(color, elevation) : color;
    }

    public int surfaceColor(float elevation) {
        return overlayIfSurface(surfaceColor, elevation);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
