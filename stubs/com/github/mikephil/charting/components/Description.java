// Stand-in for MPAndroidChart components.Description; draws nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
