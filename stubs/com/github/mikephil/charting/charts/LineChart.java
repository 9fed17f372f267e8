// Stand-in for MPAndroidChart charts.LineChart; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {

    private LineData data;
    private OnChartValueSelectedListener listener;
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private float visibleXRangeMaximum = Float.NaN;
    /**
     * Holds the raw x from moveViewToX, 0 until then; the library computes the lowest visible x
     * from the viewport, no lower than the axis minimum.
     */
    private float lowestVisibleX;
    private float centerX, centerY;
    private YAxis.AxisDependency centerAxis;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) { this.data = data; }
    public LineData getData() { return data; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public OnChartValueSelectedListener getOnChartValueSelectedListener() { return listener; }

    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    public void setVisibleXRangeMaximum(float max) { visibleXRangeMaximum = max; }
    public float getVisibleXRangeMaximum() { return visibleXRangeMaximum; }

    /** Moves the view so that x is the left edge. */
    public void moveViewToX(float x) { lowestVisibleX = x; }
    /** The x last passed to {@link #moveViewToX(float)}. */
    public float getLowestVisibleX() { return lowestVisibleX; }

    /** Centres the view on (x, y) of the given axis, animated over duration ms. */
    public void centerViewToAnimated(float x, float y, YAxis.AxisDependency axis, long duration) {
        // Only records the target; nothing moves or animates, unlike the library, which animates
        // the viewport over the duration.
        centerX = x;
        centerY = y;
        centerAxis = axis;
    }
    public float getCenterX() { return centerX; }
    public float getCenterY() { return centerY; }
    public YAxis.AxisDependency getCenterAxis() { return centerAxis; }

    /** Notify data set changed. */
    public void notifyDataSetChanged() { }
    /** Animate (no-op). */
    public void animateX(int durationMillis) { }

    // Style and touch settings (ignored).
    public void setExtraLeftOffset(float f) { }
    public void setExtraRightOffset(float f) { }
    public void setExtraTopOffset(float f) { }
    public void setExtraBottomOffset(float f) { }
    public void setTouchEnabled(boolean b) { }
    public void setDragDecelerationFrictionCoef(float f) { }
    public void setDragEnabled(boolean b) { }
    public void setScaleEnabled(boolean b) { }
    public void setDrawGridBackground(boolean b) { }
    public void setHighlightPerDragEnabled(boolean b) { }
    public void setPinchZoom(boolean b) { }
}
