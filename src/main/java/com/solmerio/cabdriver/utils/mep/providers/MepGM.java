/*
 * Draws the map with the Google Maps Android SDK. initialize builds a MapView inside the
 * container, ties it to the owning screen's lifecycle and waits asynchronously for the GoogleMap.
 * The map field stays null until that callback, so isReady reports false, and every other method
 * uses map directly and must wait for the listener's onReady. addMarker and addPolyline create SDK
 * objects and install listeners on the model, so later setter calls on the model move, hide or
 * remove the drawn object.
 */
package com.solmerio.cabdriver.utils.mep.providers;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.utils.mep.interfaces.IMep;
import com.solmerio.cabdriver.utils.mep.listeners.ChangedListener;
import com.solmerio.cabdriver.utils.mep.listeners.MepListener;
import com.solmerio.cabdriver.utils.mep.models.MepMarker;
import com.solmerio.cabdriver.utils.mep.models.MepPolyline;

import java.util.ArrayList;
import java.util.List;

/**
 * setMyLocationEnabled needs a location permission; with this lint check suppressed, the app must
 * hold that permission before onMapReady runs.
 */
@SuppressLint("MissingPermission")
public class MepGM implements IMep {
    private Context ctx;
    private GoogleMap map;

    public MepGM(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void initialize(Bundle savedInstanceState, RelativeLayout container, Point center, MepListener listener) {
        // The view is created here; the screen's resume, pause and destroy are forwarded to it, so
        // the map and its location layer stop and are released with the screen.
        MapView mapView = new MapView(ctx);
        mapView.onCreate(savedInstanceState);
        container.addView(mapView);
        ((LifecycleOwner) ctx).getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void resume() {
                mapView.onResume();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void pause() {
                mapView.onPause();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void destroy() {
                mapView.onDestroy();
            }
        });

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.setMyLocationEnabled(true);
                // Zoom 16 matches setCenter, so the first view and later recentering use the same
                // scale.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(center.getLatLng(), 16));
                // Fires on each camera change, including moves made by setCenter and setBounds,
                // and reports the new target to the listener.
                map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cp) {
                        listener.onCenterChanged(cp.target.latitude, cp.target.longitude);
                    }
                });
                map.getUiSettings().setMyLocationButtonEnabled(false);
                mapView.onResume();
                // Called only after map is assigned, so isReady already returns true inside
                // onReady.
                listener.onReady();
            }
        });
    }

    @Override
    public void setCenter(Point point) {
        // Animates to the point and resets zoom to 16, whatever zoom the user had set.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(point.getLatLng(), 16));
    }

    @Override
    public void setBounds(List<Point> points) {
        // The builder grows a rectangle covering every included point; build throws
        // IllegalStateException if the list was empty.
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
        for (Point point : points) {
            latLngBounds.include(point.getLatLng());
        }
        // The move waits for onMapLoaded because newLatLngBounds with padding needs the map's
        // size. Setting this callback replaces any earlier one, so if setBounds is called twice
        // before loading, only the last bounds apply.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // the 100 avoids the markers to be at the edges of the screen
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 100));
            }
        });
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        map.setPadding(left, top, right, bottom);
    }

    @Override
    public MepMarker addMarker(MepMarker marker) {
        // The SDK marker is captured by both listeners below, pairing it with this model. Calling
        // addMarker twice with one model overwrites the listeners, so only the newest drawn marker
        // follows it.
        final Marker mkr = map.addMarker(new MarkerOptions()
                .position(marker.position.getLatLng())
                .icon(BitmapDescriptorFactory.fromResource(marker.icon))
        );
        marker.onPosition = new ChangedListener() {
            @Override
            public void onChanged() {
                // Reads the model's position at call time, which setPosition has just updated.
                mkr.setPosition(marker.position.getLatLng());
            }
        };
        marker.onRemove = new ChangedListener() {
            @Override
            public void onChanged() {
                mkr.remove();
            }
        };
        return marker;
    }

    @Override
    public MepPolyline addPolyline(MepPolyline mp) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.width(mp.width);
        polylineOptions.color(mp.color);
        // Geodesic segments follow the earth's curvature, so long legs appear curved on the flat
        // map.
        polylineOptions.geodesic(true);
        // The line is created with no points and shows nothing until the model's setPoints runs.
        final Polyline polyline = map.addPolyline(polylineOptions);
        mp.onPoints = new ChangedListener() {
            @Override
            public void onChanged() {
                // Converts every point into a new list and replaces the whole path; for example,
                // three points give a line with three vertices.
                List<LatLng> latLngs = new ArrayList<>();
                for (Point point : mp.points) {
                    latLngs.add(point.getLatLng());
                }
                polyline.setPoints(latLngs);
            }
        };
        mp.onVisible = new ChangedListener() {
            @Override
            public void onChanged() {
                polyline.setVisible(mp.visible);
            }
        };
        return mp;
    }

    @Override
    public boolean isReady() {
        // False until onMapReady assigns map.
        return map != null;
    }
}
