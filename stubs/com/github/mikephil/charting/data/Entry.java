// Stand-in for MPAndroidChart data.Entry; draws nothing.
package com.github.mikephil.charting.data;

public class Entry {

    private final float x, y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Returns x. */
    public float getX() { return x; }
    /** Returns y. */
    public float getY() { return y; }

    @Override
    public String toString() { return "Entry, x: " + x + " y: " + y; }
}
