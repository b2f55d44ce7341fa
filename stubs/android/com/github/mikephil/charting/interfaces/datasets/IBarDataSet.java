/*
 * Stand-in for MPAndroidChart's IBarDataSet (the library is not served here): what BarChart reads
 * from a set of bars to draw it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();

    boolean isDrawValuesEnabled();
}
