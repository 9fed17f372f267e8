// Stand-in for MPAndroidChart components.ComponentBase; draws nothing.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {

    private float yOffset = 5f;

    /** Enabled (ignored). */
    public void g(boolean enabled) { }
    /** Text colour (ignored). */
    public void h(int color) { }
    /** Text size (ignored). */
    public void i(float size) { }
    /** X offset (ignored). */
    public void k(float offset) { }
    public float e() { return yOffset; }
    public void l(float offset) { yOffset = offset; }
    public void setTypeface(Typeface typeface) { }
}
