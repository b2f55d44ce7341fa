/*
 * Defines the map operations that each provider implements. initialize puts a map view into the
 * given container and reports readiness through the listener. Centering, bounds, padding and
 * adding markers or polylines then act on that map, and isReady tells whether it can be used yet.
 */
package com.solmerio.cabdriver.utils.mep.interfaces;

import android.os.Bundle;
import android.support.annotation.Px;
import android.widget.RelativeLayout;

import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.utils.mep.listeners.MepListener;
import com.solmerio.cabdriver.utils.mep.models.MepMarker;
import com.solmerio.cabdriver.utils.mep.models.MepPolyline;

import java.util.List;

public interface IMep {

    void initialize(Bundle savedInstanceState, RelativeLayout container, Point center, MepListener listener);

    void setCenter(Point point);

    void setBounds(List<Point> points);

    void setPadding(@Px int left, @Px int top, @Px int right, @Px int bottom);

    MepMarker addMarker(MepMarker marker);

    MepPolyline addPolyline(MepPolyline polyline);

    boolean isReady();
}
