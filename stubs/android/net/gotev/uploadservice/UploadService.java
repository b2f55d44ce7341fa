/*
 * Stand-in for android-upload-service 3.x's UploadService (the library is not served here): only
 * the NAMESPACE the app sets at start-up. The stand-in's MultipartUploadRequest sends from its own
 * thread instead of a service and broadcasts nothing, so nothing reads it.
 */
package net.gotev.uploadservice;

public final class UploadService {

    public static String NAMESPACE = "net.gotev";

    private UploadService() {
    }
}
