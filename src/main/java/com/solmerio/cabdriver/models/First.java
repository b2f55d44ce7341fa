package com.solmerio.cabdriver.models;

/**
 * Reply to the start-up check: the driver, the settings and the ride in progress.
 */
public class First extends IModel {
    /**
     * False when the installed app version is outdated.
     */
    private boolean updated;
    private User driver;
    private Settings settings;
    /**
     * The ride in progress, or null when there is none.
     */
    private Race race;

    public boolean isUpdated() {
        return updated;
    }

    public User getDriver() {
        return driver;
    }

    public Settings getSettings() {
        return settings;
    }

    public Race getRace() {
        return race;
    }
}
