/*
 * Holds a marker's position and drawable icon. A provider's addMarker fills both listeners, after
 * which setPosition and remove reach the drawn marker. Before that, setPosition only stores the
 * value and remove does nothing.
 */
package com.solmerio.cabdriver.utils.mep.models;

import android.support.annotation.DrawableRes;

import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.utils.mep.listeners.ChangedListener;

public class MepMarker {
    public Point position;
    @DrawableRes
    public int icon;
    public ChangedListener onPosition;
    public ChangedListener onRemove;

    public MepMarker(Point position, int icon) {
        this.position = position;
        this.icon = icon;
    }

    public void setPosition(Point position) {
        this.position = position;
        if (onPosition != null) {
            onPosition.onChanged();
        }
    }

    public void remove() {
        if (onRemove != null) {
            onRemove.onChanged();
        }
    }
}
