// Stand-in for MPAndroidChart utils.ColorTemplate; draws nothing.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** Returns the holo-blue colour. */
    public static int getHoloBlue() { return Color.rgb(51, 181, 229); }
}
