// Stand-in for MPAndroidChart components.LimitLine; draws nothing.
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {

    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    private final float limit;
    private final String label;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() { return limit; }
    public String getLabel() { return label; }
    /** Line width (ignored). */
    public void setLineWidth(float width) { }
    /** Line colour (ignored). */
    public void setLineColor(int color) { }
    /**
     * Dash and label position are dropped here; the library keeps them for drawing.
     */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) { }
    public void setLabelPosition(LimitLabelPosition pos) { }
}
