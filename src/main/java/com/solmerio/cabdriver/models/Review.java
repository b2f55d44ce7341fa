package com.solmerio.cabdriver.models;

/**
 * A passenger's review of the driver.
 */
public class Review {
    private String title;
    private String content;
    /**
     * Stars given, 1 to 5.
     */
    private int stars;
    /**
     * When it was written, epoch milliseconds.
     */
    private long time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getStars() {
        return stars;
    }

    public long getTime() {
        return time;
    }
}
