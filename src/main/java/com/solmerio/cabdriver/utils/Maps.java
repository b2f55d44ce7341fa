package com.solmerio.cabdriver.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.solmerio.cabdriver.models.Point;

import java.util.List;
import java.util.Locale;

/**
 * Map helpers: reverse geocoding of a point into a readable address.
 */
public class Maps {
    public static final String TAG = "ACS.Maps";

    public interface OnString {
        void onString(String value);
    }

    /**
     * Looks up the address of the point with Android's Geocoder off the main thread and hands it
     * back on the main thread: its address lines joined with ", ", or an empty string when none is
     * found.
     */
    @SuppressLint("StaticFieldLeak")
    public static void getCompleteAddressString(Context ctx, final Point point, final OnString listener) {
        final Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
        // The coordinates are read now, so later changes to the point do not affect this lookup.
        final double lat = point.getLat();
        final double lng = point.getLng();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                StringBuilder text = new StringBuilder();
                try {
                    List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            if (i > 0) text.append(", ");
                            text.append(address.getAddressLine(i));
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getFromLocation: " + e.getMessage());
                }
                return text.toString();
            }

            @Override
            protected void onPostExecute(String address) {
                listener.onString(address);
            }
        }.execute();
    }
}
