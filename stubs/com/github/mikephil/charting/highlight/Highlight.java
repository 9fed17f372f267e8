// Stand-in for MPAndroidChart highlight.Highlight; draws nothing.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int dataSetIndex;

    /**
     * x and y are dropped; the library's Highlight keeps them.
     */
    public Highlight(float x, float y, int dataSetIndex) { this.dataSetIndex = dataSetIndex; }

    /** Returns the data set index. */
    public int getDataSetIndex() { return dataSetIndex; }
}
