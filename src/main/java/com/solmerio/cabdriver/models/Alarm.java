package com.solmerio.cabdriver.models;

import com.google.gson.Gson;

/**
 * Reminder of a programmed race, carried as JSON in the alarm broadcast.
 */
public class Alarm {
    /**
     * Id of the race.
     */
    private int id;
    /**
     * Time of the race, epoch milliseconds.
     */
    private long time;

    public Alarm() {
    }

    public Alarm(int id, long time) {
        this.id = id;
        this.time = time;
    }

    /**
     * This alarm as JSON; RAlarm reads it back with Gson.
     */
    public String toJSON() {
        return new Gson().toJson(this);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
