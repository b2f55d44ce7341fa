/*
 * Lists the days of a week that have activity, one row_week row each, showing the day name and its
 * gain in the currency from saved Settings. setItems keeps only days whose getTotal is above zero,
 * so a row's position need not match its day number. onBindViewHolder looks up each Day's getNum
 * in days and sets a click that opens that Day through Nav.openDay.
 */
package com.solmerio.cabdriver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.models.Day;
import com.solmerio.cabdriver.models.Settings;
import com.solmerio.cabdriver.utils.Nav;
import com.solmerio.cabdriver.utils.Pref;
import com.solmerio.cabdriver.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterWeek extends RecyclerView.Adapter<AdapterWeek.ViewHolder> {
	private Settings stg;
	private List<Day> mItems;
	private Context ctx;
	private String[] days = {"Lunes", "Martes", "Miércoles", "Jueves", "Viérnes", "Sábado", "Domingo"};

	public AdapterWeek(Context ctx) {
		this.ctx = ctx;
		// Settings are read only once, here. Every row uses the currency that was saved when the
		// adapter was built.
		stg = Pref.ins(ctx).getSettings();
		mItems = new ArrayList<>();
	}

	public void setItems(List<Day> items){
		mItems.clear();
		for(Day w : items)
			if(w.getTotal() > 0)
				mItems.add(w);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder vh, int position) {
		final Day item = mItems.get(position);
		// getNum indexes days directly, so it must lie in 0..6, with 0 as Lunes; a Day with getNum
		// 2 shows Miércoles.
		vh.date.setText(days[item.getNum()]);
		vh.gain.setText(Util.getCoin(stg.getMoneda(), item.getGain()));
		vh.card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Nav.openDay(ctx, item);
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View appAdapterView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.row_week, viewGroup, false);
		return new ViewHolder(appAdapterView);
	}

	// Contenedor
	public static class ViewHolder extends RecyclerView.ViewHolder {
		protected View card;
		protected TextView date;
		protected TextView gain;

		public ViewHolder(View v) {
			super(v);
			card = v.findViewById(R.id.card);
			date = (TextView) v.findViewById(R.id.date);
			gain = (TextView) v.findViewById(R.id.gain);
		}
	}
}
