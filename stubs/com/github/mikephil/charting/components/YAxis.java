// Stand-in for MPAndroidChart components.YAxis; draws nothing.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency axisDependency;

    public YAxis(AxisDependency axisDependency) { this.axisDependency = axisDependency; }

    public AxisDependency getAxisDependency() { return axisDependency; }

    /** Draw zero line (ignored). */
    public void setDrawZeroLine(boolean enabled) { }
}
