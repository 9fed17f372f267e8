// Stand-in for MPAndroidChart's obfuscated utility helper l1.i_2; draws nothing.
package l1;

import android.os.Build;

public class i_2 {

    /** Returns the SDK version of the device. */
    public static int q() { return Build.VERSION.SDK_INT; }
}
