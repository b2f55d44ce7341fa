/*
 * Stand-in for MPAndroidChart's YAxis (the library is not served here): the value axis on the left
 * or right side of a BarChart.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
