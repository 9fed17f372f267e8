// Stand-in for MPAndroidChart interfaces.dataprovider.LineDataProvider; draws nothing.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
