package com.solmerio.cabdriver.models;

/**
 * One entry of the driver's points history.
 */
public class Dot {
    /**
     * Index into R.array.dots_reason.
     */
    private int reason;
    /**
     * When the points were given or taken, epoch milliseconds.
     */
    private long time;
    private int dots;
    /**
     * True when the points were added, false when they were taken away.
     */
    private boolean sum;

    public int getReason() {
        return reason;
    }

    public long getTime() {
        return time;
    }

    public int getDots() {
        return dots;
    }

    public boolean isSum() {
        return sum;
    }
}
