package com.solmerio.cabdriver.models;

/**
 * An address suggestion of the autocomplete; its details reply carries the coordinates.
 */
public class Prediction {
    /**
     * The address text shown.
     */
    private String content;
    /**
     * Id the server needs to look up the suggestion's details.
     */
    private String reference;
    private double lat;
    private double lng;

    public String getContent() {
        return content;
    }

    public String getReference() {
        return reference;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public String toString() {
        return content;
    }
}
