package com.solmerio.cabdriver.models;

import java.util.List;

/**
 * The driver's balance: the total and the rows it is made of.
 */
public class Balance extends IModel {
    private float total;
    private List<BalanceDet> balanceDets;

    public float getTotal() {
        return total;
    }

    public List<BalanceDet> getBalanceDets() {
        return balanceDets;
    }
}
