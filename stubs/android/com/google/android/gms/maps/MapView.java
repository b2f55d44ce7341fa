/*
 * Stand-in for Google Maps' MapView: an empty view (nothing is rendered) that owns one GoogleMap
 * and hands it to each getMapAsync callback once, on the main thread.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    /** Nothing to restore: the stand-in renders nothing. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Nothing to resume, pause or release: the stand-in renders nothing. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
