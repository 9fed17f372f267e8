// Stand-in for MPAndroidChart components.ComponentBase; draws nothing.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {

    private float yOffset = 5f;

    /** Enabled (ignored). */
    public void setEnabled(boolean enabled) { }
    /** Text colour (ignored). */
    public void setTextColor(int color) { }
    /** Text size (ignored). */
    public void setTextSize(float size) { }
    /** X offset (ignored). */
    public void setXOffset(float offset) { }
    public float getYOffset() { return yOffset; }
    /**
     * Stores the value as given; the library converts it from dp to pixels.
     */
    public void setYOffset(float offset) { yOffset = offset; }
    public void setTypeface(Typeface typeface) { }
}
