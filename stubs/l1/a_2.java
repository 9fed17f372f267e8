// Stand-in for MPAndroidChart's obfuscated colour helper l1.a_2; draws nothing.
package l1;

import android.graphics.Color;

public class a_2 {

    /** Returns the holo-blue colour. */
    public static int a() { return Color.rgb(51, 181, 229); }
}
