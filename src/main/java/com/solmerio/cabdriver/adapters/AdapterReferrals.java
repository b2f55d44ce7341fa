/*
 * Feeds a ListView one User per row, using the platform's single-line item layout to show the full
 * name. setItems copies the given users into the adapter's own list and refreshes the rows.
 */
package com.solmerio.cabdriver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmerio.cabdriver.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the drivers referred with the driver's code, one full name per row.
 */
public class AdapterReferrals extends BaseAdapter {
    private Context ctx;
    private List<User> mItems = new ArrayList<>();

    public AdapterReferrals(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Replaces the contents of the internal list instead of keeping the caller's reference.
     */
    public void setItems(List<User> items) {
        mItems.clear();
        // A null list makes addAll throw; an empty list leaves no rows.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public User getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it does not follow a user when setItems changes the
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is rewritten.
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) v.findViewById(android.R.id.text1)).setText(getItem(position).getNombreCompleto());
        return v;
    }
}
