// Stand-in for MPAndroidChart components.XAxis; draws nothing.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    /**
     * Position is not kept here.
     */
    public void setPosition(XAxisPosition position) { }
}
