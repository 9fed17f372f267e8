/*
 * Copies four attribute resource ids from the app's R class into plain int constants that code in
 * other packages reads.
 */
package attrs;

import com.galmelin.sizematters.R;

/** The theme attributes that ElevationOverlay reads, declared in res/values/attrs.xml. */
public class ThemeAttrs {
    public static final int overlayEnabled = R.attr.overlayEnabled;
    public static final int overlayBaseColor = R.attr.overlayBaseColor;
    public static final int overlayTintColor = R.attr.overlayTintColor;
    public static final int surfaceColor = R.attr.surfaceColor;
}
