/*
 * Carries a route as a public list of Point values plus the status fields inherited from IModel.
 */
package com.solmerio.cabdriver.models;

import java.util.List;

public class MapRoute extends IModel {
    public List<Point> points;
}
