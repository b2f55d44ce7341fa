/*
 * Stand-in for MPAndroidChart's BarDataSet (the library is not served here): a list of bars with
 * their colour and whether their values are written above them (the label is not kept, as no
 * legend is drawn).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private List<BarEntry> values;
    private int color = Color.rgb(140, 234, 255);
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.values = yVals != null ? yVals : new ArrayList<BarEntry>();
    }

    public void setValues(List<BarEntry> values) {
        this.values = values != null ? values : new ArrayList<BarEntry>();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override public int getEntryCount() {
        return values.size();
    }

    @Override public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override public int getColor() {
        return color;
    }

    @Override public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
