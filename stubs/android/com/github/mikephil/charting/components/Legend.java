/*
 * Stand-in for MPAndroidChart's Legend (the library is not served here): BarChart draws no legend,
 * as every chart of the app switches it off.
 */
package com.github.mikephil.charting.components;

public class Legend {
    /** No legend is drawn, so the setting is not kept. */
    public void setEnabled(boolean enabled) {
    }
}
