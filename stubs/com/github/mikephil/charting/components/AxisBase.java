// Stand-in for MPAndroidChart components.AxisBase; draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    private float axisMaximum, axisMinimum;
    private ValueFormatter valueFormatter;
    private final List<LimitLine> limitLines = new ArrayList<>();

    /** Sets the axis maximum. */
    public void setAxisMaximum(float max) { axisMaximum = max; }
    /**
     * Returns 0 until set, unlike the library, which otherwise gives the maximum it computed from
     * the data.
     */
    public float getAxisMaximum() { return axisMaximum; }
    /** Sets the axis minimum. */
    public void setAxisMinimum(float min) { axisMinimum = min; }
    /** Returns the axis minimum. */
    public float getAxisMinimum() { return axisMinimum; }
    /** Style setters (ignored). */
    public void setDrawGridLines(boolean b) { }
    public void setGranularityEnabled(boolean b) { }
    public void setGranularity(float f) { }
    public void setLabelCount(int n) { }
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    /** Adds a limit line. */
    public void addLimitLine(LimitLine line) { limitLines.add(line); }
    /** Removes all limit lines. */
    public void removeAllLimitLines() { limitLines.clear(); }
    public List<LimitLine> getLimitLines() { return limitLines; }
}
