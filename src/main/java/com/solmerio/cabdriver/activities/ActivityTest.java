/*
 * Draws one bar chart with four fixed bars and weekday labels under the X axis. onCreate styles
 * the chart with no description, legend or right-axis labels, installs DayAxisValueFormatter, and
 * then calls setData. setData either refreshes an existing data set in place or builds the chart's
 * first one.
 */
package com.solmerio.cabdriver.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.solmerio.cabdriver.R;

import java.util.ArrayList;

public class ActivityTest extends Base {
	@Override protected int getLayoutResourceId() {return R.layout.activity_test;}
	BarChart mChart;

	@Override public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mChart = findViewById(R.id.chart);

		mChart.setDescription(null);

		mChart.getAxisRight().setDrawLabels(false);

		mChart.getLegend().setEnabled(false);

		mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

		// X values are turned into labels by DayAxisValueFormatter below, so each bar's x must be
		// a whole index into its day array.
		IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter();
		mChart.getXAxis().setValueFormatter(xAxisFormatter);
		mChart.getXAxis().setDrawGridLines(false);
		setData(7, 10);

	}

	/**
	 * The bar values do not depend on the arguments; the same four entries are used on every call.
	 */
	private void setData(int count, float range) {

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

		// Each BarEntry takes x first and then the bar height, so this is a bar of height 25 at x
		// = 2, which the formatter labels "Mie".
		yVals1.add(new BarEntry(2, 25));
		yVals1.add(new BarEntry(1, 18));
		yVals1.add(new BarEntry(6, 13));
		yVals1.add(new BarEntry(5, 15));

		// When the chart already has a data set, its values are replaced, and both the data and
		// the chart are notified so the axes are recomputed before the next draw.
		if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
			BarDataSet set1;
			set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
			set1.setValues(yVals1);
			mChart.getData().notifyDataChanged();
			mChart.notifyDataSetChanged();
		} else {

			// On first use a new set is built, with a null label, since the legend is off, and the
			// app's primary colour.
			BarDataSet set1;
			set1 = new BarDataSet(yVals1, null);
			set1.setColor(ContextCompat.getColor(this, R.color.primary));


			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
			dataSets.add(set1);

			BarData data = new BarData(dataSets);
			data.setValueTextSize(10f);
			// Bar width is in x-axis units, so 0.9 leaves a 0.1 gap between neighbouring bars one
			// unit apart.
			data.setBarWidth(0.9f);

			mChart.setData(data);
		}
	}

	/**
	 * Maps an axis value to a day abbreviation by casting it to int and indexing the array, so 5.0
	 * becomes days[5] = "Sab".
	 */
	public class DayAxisValueFormatter implements IAxisValueFormatter {

		private String[] days = new String[]{"Lun", "Mar", "Mie", "Jue", "Vie", "Sab", "Dom"};

		@Override public String getFormattedValue(float value, AxisBase axis) {
			return days[(int) value];
		}
	}
}
