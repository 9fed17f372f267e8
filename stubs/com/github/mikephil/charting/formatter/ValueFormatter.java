// Stand-in for MPAndroidChart formatter.ValueFormatter; draws nothing.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) { return String.valueOf(value); }
}
