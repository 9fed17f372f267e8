// Stand-in for MPAndroidChart utils.Utils; draws nothing.
package com.github.mikephil.charting.utils;

import android.os.Build;

public class Utils {

    /** Returns the SDK version of the device. */
    public static int getSDKInt() { return Build.VERSION.SDK_INT; }
}
