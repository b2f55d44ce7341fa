/*
 * Holds three public lists of IdName entries, marcas, type_services and type_vehicles, next to the
 * status fields inherited from IModel.
 */
package com.solmerio.cabdriver.models;

import java.util.List;

public class DataRegister extends IModel {
    public List<IdName> marcas;
    public List<IdName> type_services;
    public List<IdName> type_vehicles;
}
