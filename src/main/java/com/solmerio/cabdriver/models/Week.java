package com.solmerio.cabdriver.models;

import java.io.Serializable;
import java.util.List;

/**
 * Earnings of one week with its days. Serializable so it travels in Intent extras.
 */
public class Week implements Serializable {
    /**
     * Weeks back from now: 0 is this week, 1 the one before.
     */
    private int num;
    /**
     * The period as text, shown for older weeks.
     */
    private String date;
    /**
     * The driver's gain, the rides' total and what was paid.
     */
    private float gain;
    private float total;
    private float pay;
    private List<Day> days;

    public int getNum() {
        return num;
    }

    public String getDate() {
        return date;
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

    public List<Day> getDays() {
        return days;
    }
}
