package com.solmerio.cabdriver.models;

/**
 * How many passengers marked the driver as favorite in one month.
 */
public class FavoriteMonth {
    /**
     * The month as text.
     */
    private String mes;
    private int favoritos;

    public String getMes() {
        return mes;
    }

    public int getFavoritos() {
        return favoritos;
    }
}
