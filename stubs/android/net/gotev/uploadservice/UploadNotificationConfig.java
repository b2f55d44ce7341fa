/*
 * Stand-in for android-upload-service 3.x's UploadNotificationConfig (the library is not served
 * here): the notification settings of an upload for each status (progress, completed, error,
 * cancelled). The stand-in posts no notifications; it only keeps what the callers set for each
 * status.
 */
package net.gotev.uploadservice;

import android.app.PendingIntent;

public class UploadNotificationConfig {
    private final UploadNotificationStatusConfig progress = new UploadNotificationStatusConfig();
    private final UploadNotificationStatusConfig completed = new UploadNotificationStatusConfig();
    private final UploadNotificationStatusConfig error = new UploadNotificationStatusConfig();
    private final UploadNotificationStatusConfig cancelled = new UploadNotificationStatusConfig();

    public UploadNotificationConfig setTitleForAllStatuses(String title) {
        for (UploadNotificationStatusConfig status : all()) status.title = title;
        return this;
    }

    /** No notification rings here, so the setting is not kept. */
    public UploadNotificationConfig setRingToneEnabled(Boolean enabled) {
        return this;
    }

    public UploadNotificationConfig setClickIntentForAllStatuses(PendingIntent clickIntent) {
        for (UploadNotificationStatusConfig status : all()) status.clickIntent = clickIntent;
        return this;
    }

    public UploadNotificationConfig setClearOnActionForAllStatuses(boolean clearOnAction) {
        for (UploadNotificationStatusConfig status : all()) status.clearOnAction = clearOnAction;
        return this;
    }

    public UploadNotificationStatusConfig getProgress() {
        return progress;
    }

    public UploadNotificationStatusConfig getCompleted() {
        return completed;
    }

    public UploadNotificationStatusConfig getError() {
        return error;
    }

    public UploadNotificationStatusConfig getCancelled() {
        return cancelled;
    }

    private UploadNotificationStatusConfig[] all() {
        return new UploadNotificationStatusConfig[]{progress, completed, error, cancelled};
    }
}
