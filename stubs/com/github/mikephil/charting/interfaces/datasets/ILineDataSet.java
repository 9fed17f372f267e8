// Stand-in for MPAndroidChart interfaces.datasets.ILineDataSet; draws nothing.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;

public interface ILineDataSet {

    /** Returns the axis the set is plotted against. */
    YAxis.AxisDependency getAxisDependency();
}
