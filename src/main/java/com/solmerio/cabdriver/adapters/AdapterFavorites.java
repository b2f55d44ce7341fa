/*
 * Lists favorite counts per month in a RecyclerView, each row showing the month name and its
 * count. setItems copies the given items into the adapter's own list and redraws every row.
 */
package com.solmerio.cabdriver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.models.FavoriteMonth;

import java.util.ArrayList;
import java.util.List;

public class AdapterFavorites extends RecyclerView.Adapter<AdapterFavorites.ViewHolder> {
    private Context ctx;
    private List<FavoriteMonth> mItems;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View card;
        protected TextView title;
        protected TextView content;

        public ViewHolder(View v) {
            super(v);

            title = v.findViewById(R.id.title);
            content = v.findViewById(R.id.content);
        }
    }

    public AdapterFavorites(Context ctx) {
        this.ctx = ctx;
        mItems = new ArrayList<>();
    }

    public void setItems(List<FavoriteMonth> items) {
        mItems.clear();
        // Copies the items, so the caller can reuse or change its list without affecting the rows.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, final int position) {
        final FavoriteMonth item = mItems.get(position);

        vh.title.setText(item.getMes());
        // String.valueOf turns the count into text; TextView.setText given a bare int would treat
        // it as a string resource id.
        vh.content.setText(String.valueOf(item.getFavoritos()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent for its layout parameters, but left unattached for
        // RecyclerView to attach.
        View appAdapterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_favorites, viewGroup, false);
        return new ViewHolder(appAdapterView);
    }
}
