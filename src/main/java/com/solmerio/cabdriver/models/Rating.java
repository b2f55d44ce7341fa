package com.solmerio.cabdriver.models;

import java.util.List;

/**
 * The driver's rating summary and the reviews behind it.
 */
public class Rating {
    /**
     * Number of reviews.
     */
    private int total;
    /**
     * Whole stars shown.
     */
    private int stars;
    private float average;
    /**
     * Percentages of requests accepted and rides canceled.
     */
    private int accepted;
    private int canceled;
    private List<Review> reviews;

    public int getTotal() {
        return total;
    }

    public int getStars() {
        return stars;
    }

    public float getAverage() {
        return average;
    }

    public int getAccepted() {
        return accepted;
    }

    public int getCanceled() {
        return canceled;
    }

    public List<Review> getReviews() {
        return reviews;
    }
}
