/*
 * Stand-in for MPAndroidChart's MPPointF (the library is not served here): a point in pixels, used
 * as a marker's offset from the point it marks.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
