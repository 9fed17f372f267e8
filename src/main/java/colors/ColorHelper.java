/*
 * Wraps theme colour lookup and two AndroidX ColorUtils blends behind static methods that take the
 * base colour first.
 */
package colors;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

/** Colour helpers: theme colour lookup and the blending that ElevationOverlay does. */
public class ColorHelper {

    /** The colour the context's theme gives attr, or defaultColor where the theme has none. */
    public static int getThemeColor(Context context, int attr, int defaultColor) {
        TypedValue value = new TypedValue();
        // Only an attribute that resolves, following references, to a colour integer is used; a
        // colour state list or any other type falls back to defaultColor.
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return defaultColor;
    }

    /** Lays overlay over color at the given alpha, from 0 (color only) to 1 (overlay only). */
    public static int blend(int color, int overlay, float alpha) {
        return ColorUtils.blendARGB(color, overlay, alpha);
    }

    /** Lays overlay, with its own alpha, over color. */
    public static int composite(int color, int overlay) {
        // ColorUtils takes the foreground first, hence the swapped argument order.
        return ColorUtils.compositeColors(overlay, color);
    }
}
