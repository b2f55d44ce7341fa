package com.solmerio.cabdriver.models;

import java.io.Serializable;

/**
 * One ride of a day's earnings. Serializable so it travels in Intent extras.
 */
public class Hour implements Serializable {
    /**
     * Time of the ride as text, shown as given.
     */
    private String date;
    private float gain;
    private float total;
    private float pay;
    private Point org;
    private Point dst;
    /**
     * URL of the route's map image; empty when there is none.
     */
    private String mapa;

    public String getDate() {
        return date;
    }

    public float getGain() {
        return gain;
    }

    public float getTotal() {
        return total;
    }

    public float getPay() {
        return pay;
    }

    public Point getOrg() {
        return org;
    }

    public Point getDst() {
        return dst;
    }

    public String getMapa() {
        return mapa;
    }
}
