/*
 * Shows Review entries in a RecyclerView using the row_reviews layout. setItems replaces the
 * adapter's own copy of the entries and clear empties it, and each is followed by a full redraw.
 * onBindViewHolder then writes each review's title, content, star rating and relative time into
 * the views that ViewHolder looked up once, when the row was inflated.
 */
package com.solmerio.cabdriver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.models.Review;
import com.solmerio.cabdriver.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterReviews extends RecyclerView.Adapter<AdapterReviews.ViewHolder> {
	private List<Review> mItems;
	private Context ctx;

	public AdapterReviews(Context ctx) {
		this.ctx = ctx;
		mItems = new ArrayList<>();
	}

	public void setItems(List<Review> items){
		mItems.clear();
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Empties the list and redraws, so no row on screen is bound past the end.
	 */
	public void clear(){
		mItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder vh, int position) {
		final Review item = mItems.get(position);
		vh.title.setText(item.getTitle());
		vh.content.setText(item.getContent());
		// The star count is not shown as a number but goes through Util.getFAWStars to become
		// display text.
		vh.stars.setText(Util.getFAWStars(item.getStars()));
		// getRelativeTimeSpanString reads getTime as epoch milliseconds and compares it with now,
		// giving text such as "5 minutes ago". The {faw-clock-o} token is put in front of that
		// text.
		vh.date.setText("{faw-clock-o} " + DateUtils.getRelativeTimeSpanString(item.getTime()));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View appAdapterView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.row_reviews, viewGroup, false);
		return new ViewHolder(appAdapterView);
	}

	// Contenedor
	public static class ViewHolder extends RecyclerView.ViewHolder {
		protected View card;
		protected TextView title;
		protected TextView content;
		protected TextView stars;
		protected TextView date;

		public ViewHolder(View v) {
			super(v);
			title = (TextView) v.findViewById(R.id.title);
			content = (TextView) v.findViewById(R.id.content);
			stars = (TextView) v.findViewById(R.id.stars);
			date = (TextView) v.findViewById(R.id.date);
		}
	}
}
