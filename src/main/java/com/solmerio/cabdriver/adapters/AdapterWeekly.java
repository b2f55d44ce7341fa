/*
 * Pages through weeks, one row_week_pager page per Week, showing a title, the week's gain in the
 * saved currency and a bar chart of its daily gains. Weeks are appended one at a time with
 * addItem. instantiateItem builds a page, adds it to the container and returns the View itself as
 * the page key, and destroyItem removes that same view. XYMarkerView shows the value of a tapped
 * bar, and DayAxisValueFormatter labels bar positions with day names.
 */
package com.solmerio.cabdriver.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.models.Day;
import com.solmerio.cabdriver.models.Settings;
import com.solmerio.cabdriver.models.Week;
import com.solmerio.cabdriver.utils.Nav;
import com.solmerio.cabdriver.utils.Pref;
import com.solmerio.cabdriver.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterWeekly extends PagerAdapter {
	private Settings stg;
	private List<Week> mItems;
	private Context ctx;
	private LayoutInflater inflater;

	public AdapterWeekly(Context ctx) {
		this.ctx = ctx;
		// Settings are read once, so every page shows the currency saved at construction.
		stg = Pref.ins(ctx).getSettings();
		inflater = LayoutInflater.from(ctx);
		mItems = new ArrayList<>();
	}

	public void addItem(Week week){
		mItems.add(week);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page View itself as its key, so comparing by identity is
		// enough.
		return object == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = inflater.inflate(R.layout.row_week_pager, null);
		final Week item = mItems.get(position);

		TextView mDate = (TextView) v.findViewById(R.id.date);
		TextView mGain = (TextView) v.findViewById(R.id.gain);
		BarChart mChart = (BarChart) v.findViewById(R.id.chart);

		// getNum values 0 and 1 get fixed labels; any other value shows the week's getDate text.
		switch (item.getNum()){
			case 0:
				mDate.setText("Esta semana");
				break;
			case 1:
				mDate.setText("Semana anterior");
				break;
			default:
				mDate.setText(item.getDate());
				break;
		}

		mGain.setText(Util.getCoin(stg.getMoneda(), item.getGain()));

		// Formats the X axis, turning bar positions 0..6 into short day names.
		DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter();
		mChart.setDescription(null);
		mChart.setScaleEnabled(false);
		mChart.setPinchZoom(false);
		mChart.getAxisRight().setDrawLabels(false);
		mChart.getLegend().setEnabled(false);
		mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		mChart.getXAxis().setValueFormatter(xAxisFormatter);
		mChart.getXAxis().setDrawGridLines(false);
		mChart.getXAxis().setTextColor(ContextCompat.getColor(ctx, R.color.white_50));
		mChart.getAxisLeft().setTextColor(ContextCompat.getColor(ctx, R.color.white_50));
		mChart.invalidate();

		XYMarkerView mv = new XYMarkerView(ctx);
		mv.setChartView(mChart);
		mChart.setMarker(mv);

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		// Each Day becomes one bar at x = getNum with height getGain. A Day with getNum 4 and a
		// gain of 120 draws a bar of height 120 over the Vie label.
		for (Day w : item.getDays())
			yVals1.add(new BarEntry(w.getNum(), w.getGain()));

		BarDataSet set1 = new BarDataSet(yVals1, null);
		set1.setColor(Color.parseColor("#17F02C"));
		set1.setDrawValues(false);

		ArrayList<IBarDataSet> dataSets = new ArrayList<>();
		dataSets.add(set1);

		BarData data = new BarData(dataSets);
		data.setValueTextSize(10f);
		// With bars spaced one x unit apart, a width of 0.9 leaves a gap of 0.1 between
		// neighbours.
		data.setBarWidth(0.9f);
		mChart.setData(data);

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Nav.openWeek(ctx, item);
			}
		});

		// PagerAdapter expects instantiateItem itself to attach the page to the container.
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public class XYMarkerView extends MarkerView {
		/**
		 * Field initializers run after the MarkerView constructor has inflated custom_marker_view,
		 * so tvContent is found inside that layout.
		 */
		private TextView tvContent = (TextView) findViewById(R.id.tvContent);

		public XYMarkerView(Context context) {
			super(context, R.layout.custom_marker_view);
		}

		@Override
		public void refreshContent(Entry e, Highlight highlight) {
			tvContent.setText(Util.getCoin(stg.getMoneda(), e.getY()));
			super.refreshContent(e, highlight);
		}

		@Override
		public MPPointF getOffset() {
			// Moves the marker left by half its width and up by its full height, so it sits
			// centred above the highlighted point.
			return new MPPointF(-(getWidth() / 2), -getHeight());
		}
	}

	public class DayAxisValueFormatter implements IAxisValueFormatter {
		private String[] days = {"Lun", "Mar", "Mie", "Jue", "Vie", "Sab", "Dom"};

		@Override
		public String getFormattedValue(float value, AxisBase axis) {
			// The x value is cut to an int and used as an index, so axis values must fall within
			// 0..6; 3.0 gives Jue.
			return days[(int) value];
		}
	}
}
