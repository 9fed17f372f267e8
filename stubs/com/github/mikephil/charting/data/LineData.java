// Stand-in for MPAndroidChart data.LineData; draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> sets;

    /**
     * An index out of range throws here, where the library's getDataSetByIndex gives null.
     */
    public LineData(ILineDataSet... sets) { this.sets = Arrays.asList(sets); }

    /** Returns the number of data sets. */
    public int getDataSetCount() { return sets.size(); }
    /** Returns the data set at index. */
    public ILineDataSet getDataSetByIndex(int index) { return sets.get(index); }
    /** Notify data changed (no-op). */
    public void notifyDataChanged() { }
}
