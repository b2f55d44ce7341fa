package com.solmerio.cabdriver.models;

import java.io.Serializable;
import java.util.List;

/**
 * Earnings of one day of a week with its rides. Serializable so it travels in Intent extras.
 */
public class Day implements Serializable {
    /**
     * Day of the week, 0 = Monday to 6 = Sunday.
     */
    private int num;
    /**
     * The day, epoch milliseconds.
     */
    private long time;
    private float gain;
    private float total;
    private float pay;
    private List<Hour> hours;

    public int getNum() {
        return num;
    }

    public long getTime() {
        return time;
    }

    public float getGain() {
        return gain;
    }

    public float getTotal() {
        return total;
    }

    public float getPay() {
        return pay;
    }

    public List<Hour> getHours() {
        return hours;
    }
}
