/*
 * Lists Hour items in a RecyclerView, each showing its date and its gain in the stored currency.
 * Tapping a card opens that item through Nav.openHour. setItems copies the given items into the
 * adapter's own list, and the settings are read once when the adapter is built.
 */
package com.solmerio.cabdriver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.models.Hour;
import com.solmerio.cabdriver.models.Settings;
import com.solmerio.cabdriver.utils.Nav;
import com.solmerio.cabdriver.utils.Pref;
import com.solmerio.cabdriver.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterDay extends RecyclerView.Adapter<AdapterDay.ViewHolder> {
  private Context ctx;
  private Settings stg;
  private List<Hour> mItems;

  public static class ViewHolder extends RecyclerView.ViewHolder {
    protected View card;
    protected TextView date;
    protected TextView gain;

    public ViewHolder(View v) {
      super(v);

      card = v.findViewById(R.id.card);
      date = v.findViewById(R.id.date);
      gain = v.findViewById(R.id.gain);
    }
  }

  public AdapterDay(Context ctx) {
    this.ctx = ctx;
    stg = Pref.ins(ctx).getSettings();
    mItems = new ArrayList<>();
  }

  public void setItems(List<Hour> items) {
    mItems.clear();
    // Copies the items, so later changes to the caller's list do not reach the rows until setItems
    // is called again.
    mItems.addAll(items);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return mItems.size();
  }

  @Override
  public void onBindViewHolder(ViewHolder vh, final int position) {
    final Hour item = mItems.get(position);

    vh.date.setText(item.getDate());
    // The gain is formatted with the currency code from the settings read at construction.
    vh.gain.setText(Util.getCoin(stg.getMoneda(), item.getGain()));

    // Set on every bind, so a recycled card opens the item it currently shows and not the one it
    // showed before.
    vh.card.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Nav.openHour(ctx, item);
      }
    });
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    // Rows use the row_week layout.
    View appAdapterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_week, viewGroup, false);
    return new ViewHolder(appAdapterView);
  }
}
