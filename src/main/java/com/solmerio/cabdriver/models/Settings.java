package com.solmerio.cabdriver.models;

/**
 * App settings the server sends with check; Pref stores them.
 */
public class Settings {
    /**
     * True shows maps with osmdroid, false with Google Maps.
     */
    private boolean osm;
    /**
     * Currency symbol put before every amount.
     */
    private String moneda;
    /**
     * Whether the ride screen shows the origin and destination addresses.
     */
    private boolean mostrar_origen_destino;
    /**
     * Seconds a ride request stays open.
     */
    private int tiempo_solicitud;
    /**
     * Seconds between position reports.
     */
    private int tiempo_rastreo;

    public boolean isOSM() {
        return osm;
    }

    public String getMoneda() {
        return moneda;
    }

    public boolean isMostrar_origen_destino() {
        return mostrar_origen_destino;
    }

    public int getTiempo_solicitud() {
        return tiempo_solicitud;
    }

    public int getTiempo_rastreo() {
        return tiempo_rastreo;
    }
}
