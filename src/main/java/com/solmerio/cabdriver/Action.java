/*
 * Intent action names for alarms, canceled or edited races and client messages, each prefixed with
 * the app package so broadcasts stay distinct.
 */
package com.solmerio.cabdriver;

public class Action {

    /* Intent Action */
    public static final String ALARM = "com.solmerio.cabdriver.ALARM";
    public static final String RACE_CANCELED = "com.solmerio.cabdriver.RACE_CANCELED";
    public static final String RACE_EDITED = "com.solmerio.cabdriver.RACE_EDITED";
    public static final String MESSAGE_CLIENT = "com.solmerio.cabdriver.MESSAGE_CLIENT";
}
