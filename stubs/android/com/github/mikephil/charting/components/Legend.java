/*
 * Stand-in for MPAndroidChart's Legend (the library is not served here): when enabled, BarChart
 * writes each labelled bar set's label in its colour under the chart.
 */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
