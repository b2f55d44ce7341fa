/*
 * Shows a list of Payment records in a RecyclerView, one row_races_history row per item. setItems
 * copies the given entries into the adapter's own list and asks for a full redraw. RecyclerView
 * then calls onCreateViewHolder to inflate rows, and onBindViewHolder writes getFecha into each
 * cached holder's title and getDireccion into its content.
 */
package com.solmerio.cabdriver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.models.Payment;

import java.util.ArrayList;
import java.util.List;

public class AdapterRacesHistory extends RecyclerView.Adapter<AdapterRacesHistory.ViewHolder> {
	private List<Payment> mItems;
	private Context ctx;

	public AdapterRacesHistory(Context ctx) {
		this.ctx = ctx;
		mItems = new ArrayList<>();
	}

	public void setItems(List<Payment> items){
		// The list is cleared and then refilled, so later changes to the caller's list have no
		// effect until setItems runs again.
		mItems.clear();
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	@Override
	public void onBindViewHolder(AdapterRacesHistory.ViewHolder vh, int position) {
		final Payment item = mItems.get(position);
		vh.title.setText(item.getFecha());
		vh.content.setText(item.getDireccion());
	}

	@Override
	public AdapterRacesHistory.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View appAdapterView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.row_races_history, viewGroup, false);
		return new ViewHolder(appAdapterView);
	}

	// Contenedor
	public static class ViewHolder extends RecyclerView.ViewHolder {
		protected View card;
		protected TextView title;
		protected TextView content;

		public ViewHolder(View v) {
			super(v);
			title = (TextView) v.findViewById(R.id.title);
			content = (TextView) v.findViewById(R.id.content);
		}
	}
}
