package com.solmerio.cabdriver.models;

/**
 * One row of the balance: what it is and its amount.
 */
public class BalanceDet {
    private String descripcion;
    private float monto;

    public String getDescripcion() {
        return descripcion;
    }

    public float getMonto() {
        return monto;
    }
}
