/*
 * Stand-in for android-upload-service 3.x's UploadInfo (the library is not served here): the id,
 * duration and speed of a finished upload.
 */
package net.gotev.uploadservice;

public class UploadInfo {
    private final String uploadId;
    private final long startTime;
    private final long endTime;
    private final long uploadedBytes;

    UploadInfo(String uploadId, long startTime, long endTime, long uploadedBytes) {
        this.uploadId = uploadId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.uploadedBytes = uploadedBytes;
    }

    public String getUploadId() {
        return uploadId;
    }

    /** Milliseconds from startUpload to the end of the last attempt. */
    public long getElapsedTime() {
        return endTime - startTime;
    }

    /** Kbit/s over the whole elapsed time; 0 when it took under a second. */
    public double getUploadRate() {
        double seconds = getElapsedTime() / 1000.0;
        return seconds < 1 ? 0 : uploadedBytes * 8 / 1024.0 / seconds;
    }
}
