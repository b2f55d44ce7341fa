package com.solmerio.cabdriver.models;

/**
 * A notification: a push message or an entry of the notifications list.
 */
public class Message {
    /**
     * Kind of push message (request, init_race, race_canceled, ...). For request and init_race the
     * title carries the race id.
     */
    private String type;
    private String title;
    private String content;
    /**
     * Date as text, shown as given.
     */
    private String date;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
