/*
 * Draws the map with osmdroid. Unlike the Google provider, initialize builds the view
 * synchronously, sets zoom 16 and the center, and calls onReady before returning, so isReady is
 * always true. The other methods use map and mapController, which are null until initialize runs.
 * Markers and polylines are overlays in the view's overlay list; addMarker and addPolyline install
 * listeners on the models so later setter calls move, reshape, hide or remove the overlay.
 */
package com.solmerio.cabdriver.utils.mep.providers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.utils.mep.interfaces.IMep;
import com.solmerio.cabdriver.utils.mep.listeners.ChangedListener;
import com.solmerio.cabdriver.utils.mep.listeners.MepListener;
import com.solmerio.cabdriver.utils.mep.models.MepMarker;
import com.solmerio.cabdriver.utils.mep.models.MepPolyline;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.DelayedMapListener;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

public class MepOSM implements IMep {
    private Context ctx;
    private MapView map;
    private IMapController mapController;

    public MepOSM(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void initialize(Bundle savedInstanceState, RelativeLayout container, Point center, MepListener listener) {
        map = new MapView(ctx);
        container.addView(map);
        // Scales tiles to screen density so map labels keep a readable size on dense displays.
        map.setTilesScaledToDpi(true);
        map.setMultiTouchControls(true);
        mapController = map.getController();
        mapController.setZoom(16);
        mapController.setCenter(center.getGeoPoint());

        // DelayedMapListener forwards only after 500 ms without new events, so a drag reports its
        // center once it settles instead of on every frame. Zoom events are accepted but not
        // reported.
        map.setMapListener(new DelayedMapListener(new MapListener() {
            @Override
            public boolean onZoom(ZoomEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(ScrollEvent e) {
                IGeoPoint p = map.getMapCenter();
                listener.onCenterChanged(p.getLatitude(), p.getLongitude());
                return true;
            }
        }, 500));
        // Runs synchronously, before initialize returns and possibly before the view has been laid
        // out.
        listener.onReady();
    }

    @Override
    public MepMarker addMarker(MepMarker mm) {
        Marker marker = new Marker(map);
        marker.setPosition(mm.position.getGeoPoint());
        // Anchors the icon's bottom center on the position, so a pin's tip sits on the point.
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        // mm.icon must be a drawable resource id for this lookup.
        marker.setIcon(ContextCompat.getDrawable(ctx, mm.icon));
        map.getOverlays().add(marker);
        mm.onPosition = new ChangedListener() {
            @Override
            public void onChanged() {
                marker.setPosition(mm.position.getGeoPoint());
                // invalidate forces a redraw so the moved marker appears at once.
                map.invalidate();
            }
        };
        mm.onRemove = new ChangedListener() {
            @Override
            public void onChanged() {
                // Takes the overlay out of the view's list, so later redraws no longer draw this
                // marker.
                map.getOverlays().remove(marker);
            }
        };
        return mm;
    }

    @Override
    public MepPolyline addPolyline(MepPolyline mp) {
        Polyline polyline = new Polyline();
        polyline.setColor(mp.color);
        polyline.setWidth(mp.width);
        map.getOverlays().add(polyline);
        mp.onPoints = new ChangedListener() {
            @Override
            public void onChanged() {
                List<GeoPoint> wayPoints = new ArrayList<>();
                for (Point point : mp.points) {
                    wayPoints.add(point.getGeoPoint());
                }
                polyline.setPoints(wayPoints);
                // Redraws so the new path shows at once.
                map.invalidate();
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
        // Always true because initialize sets up the view and controller before calling onReady.
        return true;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        map.setPadding(left, top, right, bottom);
        map.invalidate();
    }

    @Override
    public void setCenter(Point point) {
        // Resets zoom to 16 before centering, matching initialize; unlike the Google provider, the
        // move is immediate and not animated.
        mapController.setZoom(16);
        mapController.setCenter(point.getGeoPoint());
    }

    @Override
    public void setBounds(List<Point> points) {
        ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>();
        for (Point point : points) {
            waypoints.add(point.getGeoPoint());
        }
        BoundingBox boundingBox = findBoundingBoxForGivenLocations(waypoints);
        // The screen rect's height stays zero until layout, and zoomToBoundingBox needs a measured
        // size to work out the zoom.
        if (map.getScreenRect(null).height() > 0) { // map size already measured
            map.zoomToBoundingBox(boundingBox, false) ;
        } else {
            // need to wait and listen the event to get the screen size.
            ViewTreeObserver vto = map.getViewTreeObserver();
            // Runs on the first layout pass, then unregisters itself, so later layouts do not zoom
            // to the box again.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    map.zoomToBoundingBox(boundingBox, false) ;
                    ViewTreeObserver vto = map.getViewTreeObserver();
                    vto.removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Finds the smallest latitude/longitude box around the points: the first point sets all four
     * edges, then each later point widens north/south and west/east. For example, (10,20),
     * (12,18), (11,25) give north 12, south 10, west 18, east 25. An empty list leaves every edge
     * at 0.
     */
    public BoundingBox findBoundingBoxForGivenLocations(ArrayList<GeoPoint> coordinates) {
        double west=0;
        double east=0;
        double north=0;
        double south=0;
        for(int lc = 0; lc < coordinates.size();lc++){
            GeoPoint loc = coordinates.get(lc);
            if(lc == 0){
                north = loc.getLatitude();
                south = loc.getLatitude();
                west = loc.getLongitude();
                east = loc.getLongitude();
            }else{
                if(loc.getLatitude() > north){
                    north = loc.getLatitude();
                }else if(loc.getLatitude() < south){
                    south = loc.getLatitude();
                }
                if(loc.getLongitude() < west){
                    west = loc.getLongitude();
                }else if(loc.getLongitude() > east){
                    east = loc.getLongitude();
                }
            }
        }
        // With zero padding the box fits the points exactly; a larger value would widen every edge
        // by that many degrees.
        double padding=(0);
        // The BoundingBox constructor takes its edges in the order north, east, south, west.
        return new BoundingBox(north+padding, east+padding, south-padding, west-padding);
    }
}
