/*
 * Resolves a boolean attribute from a context's theme, with a caller-given fallback.
 */
package theme;

import android.content.Context;
import android.util.TypedValue;

/** Reads settings that the app theme holds. */
public class SettingsReader {

    /** The boolean the context's theme gives attr, or defaultValue where the theme has none. */
    public static boolean getThemeBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        // Only a TYPE_INT_BOOLEAN value counts, with any nonzero data meaning true; other types
        // fall back.
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
