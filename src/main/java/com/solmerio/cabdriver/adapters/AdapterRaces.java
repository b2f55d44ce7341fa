/*
 * Feeds scheduled races to a ListView. Each row shows origin, destination, a capitalized weekday
 * and date, and a time colored by how soon the race starts. Only the first row can be tapped, and
 * only while FTracker reports no race in progress. A tap opens ActivityPreProcess for a scheduled
 * race and shows a toast for any other. The countdown is worked out against the clock on each
 * bind, so it changes only when the list redraws.
 */
package com.solmerio.cabdriver.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.activities.ActivityPreProcess;
import com.solmerio.cabdriver.functions.FTracker;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class AdapterRaces extends BaseAdapter {
  private static final String TAG = "ACS";
  private Context ctx;
  private List<Race> mItems = new ArrayList<>();
  private LayoutInflater mInflater;

  public AdapterRaces(Context context) {
    ctx = context;
    mInflater = LayoutInflater.from(context);
  }

  public void setItems(List<Race> items) {
    mItems.clear();
    mItems.addAll(items);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mItems.size();
  }

  @Override
  public String getItem(int index) {
    return mItems.get(index).toString();
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0.
    return 0;
  }

  @Override
  public View getView(int position, View v, ViewGroup parent) {
    if (v == null) {
      v = mInflater.inflate(R.layout.row_races, null);
    }

    TextView mTime = v.findViewById(R.id.time);
    final Race item = mItems.get(position);

    // Both formatters follow the device locale; EEEE gives the full weekday name and hh:mm a gives
    // 12-hour time with a marker.
    SimpleDateFormat fmtDate = new SimpleDateFormat("EEEE, dd/MM", Locale.getDefault());
    SimpleDateFormat fmtTime = new SimpleDateFormat("hh:mm a", Locale.getDefault());

    // The scheduled time is read as epoch milliseconds.
    Date date = new Date(item.getFecha_programado());

    String dateString = fmtDate.format(date);
    String timeString = fmtTime.format(date);

    // Negative when the scheduled time has already passed.
    long diff = date.getTime() - new Date().getTime();
    // Truncates toward zero: 90 seconds ahead gives 1 and 59 seconds ahead gives 0.
    long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);

    // A race 45 minutes away shows "45min"; at 0, in the past, or 60 minutes or more, the clock
    // time stays, e.g. "03:15 PM".
    if (minutes > 0 && minutes < 60) {
      timeString = String.format("%smin", minutes);
    }

    // This threshold is separate from the countdown: 45 minutes shows "45min" in the primary
    // color, while 20 minutes, or any past time, shows pink.
    if (minutes > 30) {
      mTime.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
    } else {
      mTime.setTextColor(ContextCompat.getColor(ctx, R.color.pink));
    }

    TextView origin = v.findViewById(R.id.org);
    origin.setText(item.getOrigen().getAddress());

    TextView destination = v.findViewById(R.id.dst);
    destination.setText(item.getDestino().getAddress());

    TextView dateView = v.findViewById(R.id.date);
    // Upper-cases the first letter, since some locales give weekday names in lowercase.
    dateView.setText(StringUtils.capitalize(dateString));

    mTime.setText(timeString);

    // Disabled rows also have their listener cleared, because a recycled view may still carry the
    // listener set when it was row 0.
    if (position > 0 || FTracker.inRace()) {
      v.setEnabled(false);
      v.setAlpha(0.9f);
      v.setOnClickListener(null);
    } else {
      v.setEnabled(true);
      v.setAlpha(1.0f);

      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (item.isProgramado()) {
            Intent intent = new Intent(ctx, ActivityPreProcess.class);
            // ActivityPreProcess gets the race id under the key "id".
            intent.putExtra("id", item.getId());
            ctx.startActivity(intent);
          } else {
            Util.toast(ctx, "Servicio normal");
          }
        }
      });
    }

    return v;
  }
}
