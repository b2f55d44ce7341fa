/*
 * Holds a line's points, visibility, width and color. A provider's addPolyline installs the two
 * listeners, so later calls to setPoints or setVisible redraw the line on the map; setter calls
 * made before that only store the value.
 */
package com.solmerio.cabdriver.utils.mep.models;

import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;

import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.utils.mep.listeners.ChangedListener;

import java.util.List;

public class MepPolyline {
    public List<Point> points;
    public boolean visible;
    @Dimension
    public int width;
    @ColorInt
    public int color;
    public ChangedListener onPoints;
    public ChangedListener onVisible;

    /**
     * Only width and color are set here. points stays null and visible false until the setters
     * run, and addPolyline reads only width and color, so the drawn line has no points until
     * setPoints is called after it.
     */
    public MepPolyline(int width, int color) {
        this.width = width;
        this.color = color;
    }


    public void setPoints(List<Point> points) {
        this.points = points;
        if (onPoints != null) {
            onPoints.onChanged();
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (onVisible != null) {
            onVisible.onChanged();
        }
    }
}
