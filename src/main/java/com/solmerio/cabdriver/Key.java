/*
 * Names of the Intent extras that screens use to pass a Day, Hour, Point, message, id, week or
 * alarm to each other.
 */
package com.solmerio.cabdriver;

public class Key {

    /* Intent Extras */
    public static final String DAY = "day";
    public static final String WEEK = "week";
    public static final String HOUR = "hour";
    public static final String ALARM = "alarm";
    public static final String POINT = "point";
    public static final String MESSAGE = "message";
    public static final String ID = "id";
}
