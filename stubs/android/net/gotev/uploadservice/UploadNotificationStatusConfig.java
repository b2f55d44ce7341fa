/*
 * Stand-in for android-upload-service 3.x's UploadNotificationStatusConfig (the library is not
 * served here): what the notification of one upload status holds. The stand-in posts no
 * notifications; it only keeps what the callers set.
 */
package net.gotev.uploadservice;

import android.app.PendingIntent;

public class UploadNotificationStatusConfig {
    public String title;
    public String message;
    public int iconResourceID;
    public int iconColorResourceID;
    public PendingIntent clickIntent;
    public boolean clearOnAction;
}
