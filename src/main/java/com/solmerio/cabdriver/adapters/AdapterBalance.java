/*
 * Shows balance entries in a RecyclerView, each with its description and its amount formatted in
 * the currency from the stored settings. setItems copies the given entries into the adapter's own
 * list and redraws every row. The settings are read once, in the constructor, so a currency
 * changed afterwards shows only in a new adapter.
 */
package com.solmerio.cabdriver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.models.BalanceDet;
import com.solmerio.cabdriver.models.Settings;
import com.solmerio.cabdriver.utils.Pref;
import com.solmerio.cabdriver.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterBalance extends RecyclerView.Adapter<AdapterBalance.ViewHolder> {
  private String days[] = new String[]{
    "Lunes",
    "Martes",
    "Miércoles",
    "Jueves",
    "Viérnes",
    "Sábado",
    "Domingo"
  };
  private Context ctx;
  /**
   * A snapshot taken at construction and used for every row's currency.
   */
  private Settings stg;
  private List<BalanceDet> mItems;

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

  public AdapterBalance(Context ctx) {
    this.ctx = ctx;
    stg = Pref.ins(ctx).getSettings();
    mItems = new ArrayList<>();
  }

  public void setItems(List<BalanceDet> items) {
    // The adapter's list is cleared and refilled, so later changes to the caller's list do not
    // reach the rows until setItems is called again.
    mItems.clear();

    for (BalanceDet item : items) {
      mItems.add(item);
    }

    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return mItems.size();
  }

  @Override
  public void onBindViewHolder(ViewHolder vh, final int position) {
    final BalanceDet item = mItems.get(position);

    vh.date.setText(item.getDescripcion());
    // Util.getCoin formats the amount with the currency code from the settings snapshot.
    vh.gain.setText(Util.getCoin(stg.getMoneda(), item.getMonto()));
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    // The row is inflated against the parent for its layout parameters but not attached, because
    // RecyclerView attaches it itself.
    View appAdapterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_balance, viewGroup, false);
    return new ViewHolder(appAdapterView);
  }
}
