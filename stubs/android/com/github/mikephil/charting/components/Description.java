/*
 * Stand-in for MPAndroidChart's Description (the library is not served here). The app only passes
 * null to BarChart.setDescription (no description text), which is all this stand-in draws.
 */
package com.github.mikephil.charting.components;

public class Description {
}
