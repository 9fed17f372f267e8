// Stand-in for MPAndroidChart data.LineDataSet; draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    private List<Entry> entries;
    private final String label;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private IFillFormatter fillFormatter;
    private Drawable fillDrawable;
    private ValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() { return entries; }
    /** Replaces the entries. */
    public void setValues(List<Entry> entries) { this.entries = entries; }
    public String getLabel() { return label; }

    public void setAxisDependency(YAxis.AxisDependency d) { axisDependency = d; }
    @Override
    public YAxis.AxisDependency getAxisDependency() { return axisDependency; }

    public void setFillFormatter(IFillFormatter f) { fillFormatter = f; }
    public IFillFormatter getFillFormatter() { return fillFormatter; }
    public void setFillDrawable(Drawable d) { fillDrawable = d; }
    public Drawable getFillDrawable() { return fillDrawable; }
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }

    // Style setters (ignored).
    public void setValueTextSize(float v) { }
    /**
     * These setters keep nothing, so colours, widths and fill settings cannot be read back as they
     * can from the library.
     */
    public void setColor(int v) { }
    public void setValueTextColor(int v) { }
    public void setCircleColor(int v) { }
    public void setLineWidth(float v) { }
    public void setCircleRadius(float v) { }
    public void setHighLightColor(int v) { }
    public void setDrawCircleHole(boolean v) { }
    public void setDrawFilled(boolean v) { }
    public void setFillAlpha(int v) { }
    public void setFillColor(int v) { }
}
