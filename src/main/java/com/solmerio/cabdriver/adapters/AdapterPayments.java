/*
 * Feeds payments to a ListView, each row showing the date, the address and the earnings. Earnings
 * are blue for cash payments and pink for the rest, formatted in the currency from the settings
 * read at construction. setItems copies the given payments, and getItem returns the Payment object
 * itself.
 */
package com.solmerio.cabdriver.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.models.Payment;
import com.solmerio.cabdriver.models.Settings;
import com.solmerio.cabdriver.utils.Pref;
import com.solmerio.cabdriver.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterPayments extends BaseAdapter {
  private static final String TAG = "ACS";
  private Context ctx;
  private List<Payment> mItems = new ArrayList<>();
  private LayoutInflater mInflater;
  private Settings stg;

  public AdapterPayments(Context context) {
    ctx = context;
    stg = Pref.ins(ctx).getSettings();
    mInflater = LayoutInflater.from(context);
  }

  public void setItems(List<Payment> items) {
    mItems.clear();
    mItems.addAll(items);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mItems.size();
  }

  @Override
  public Payment getItem(int position) {
    return mItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Each row's id comes from its payment's id, so ids follow the payment rather than the
    // position.
    return getItem(position).getId();
  }

  @Override
  public View getView(int position, View v, ViewGroup parent) {
    if (v == null) {
      // A recycled row is reused as it is; a new one is inflated only when none is given.
      v = mInflater.inflate(R.layout.row_payments, null);
    }

    Payment item = mItems.get(position);

    TextView hora = v.findViewById(R.id.hora);
    TextView direccion = v.findViewById(R.id.direccion);
    TextView monto = v.findViewById(R.id.monto);

    hora.setText(item.getFecha());
    direccion.setText(item.getDireccion());
    // isEfectivo picks blue and any other payment picks pink.
    monto.setTextColor(ContextCompat.getColor(ctx, item.isEfectivo() ? R.color.blue : R.color.pink));
    monto.setText(Util.getCoin(stg.getMoneda(), item.getGanancia()));

    return v;
  }
}
