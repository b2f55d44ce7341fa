package com.solmerio.cabdriver.models;

import com.google.android.gms.maps.model.LatLng;

import org.osmdroid.util.GeoPoint;

import java.io.Serializable;

/**
 * A geographic position, optionally with its address and the passenger's notes. Serializable so it
 * travels in Intent extras and inside Race.
 */
public class Point implements Serializable {
    private double lat;
    private double lng;
    private String address;
    /**
     * The passenger's notes for this place (for example a reference to find them).
     */
    private String ins;
    /**
     * Bearing in degrees and speed in m/s of a location fix; 0 for places.
     */
    private float course;
    private float speed;

    public Point() {
    }

    public Point(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public Point(double lat, double lng, String address) {
        this(lat, lng);
        this.address = address;
    }

    /**
     * The same position as a Google Maps LatLng.
     */
    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    /**
     * The same position as an osmdroid GeoPoint.
     */
    public GeoPoint getGeoPoint() {
        return new GeoPoint(lat, lng);
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIns() {
        return ins;
    }

    public float getCourse() {
        return course;
    }

    public void setCourse(float course) {
        this.course = course;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
