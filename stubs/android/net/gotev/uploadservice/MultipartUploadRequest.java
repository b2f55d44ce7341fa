/*
 * Stand-in for android-upload-service 3.x's MultipartUploadRequest (the library is not served
 * here): sends the added parameters and files as one multipart/form-data request with
 * HttpURLConnection on a background thread, tries again (after a second) up to the maximum number
 * of retries when the connection fails, and reports to the delegate on the main thread: onCompleted
 * for an HTTP status below 400, onError for a higher status (without retrying) or when every
 * attempt failed. It shows no notification and never calls onProgress or onCancelled.
 */
package net.gotev.uploadservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartUploadRequest {
    private static final long RETRY_DELAY_MS = 1000;

    private final Context context;
    private final String uploadId;
    private final URL url;
    private final List<String[]> parameters = new ArrayList<>();
    private final List<String> fileParameters = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private String method = "POST";
    private Charset charset = Charset.forName("US-ASCII");
    private int maxRetries;
    private boolean fixedLength = true;
    private UploadStatusDelegate delegate;

    public MultipartUploadRequest(Context context, String serverUrl) throws MalformedURLException {
        this(context, UUID.randomUUID().toString(), serverUrl);
    }

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) throws MalformedURLException {
        this.context = context;
        this.uploadId = uploadId;
        this.url = new URL(serverUrl);
    }

    public MultipartUploadRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    /** Parameter values, names and file names are sent in UTF-8 instead of US-ASCII. */
    public MultipartUploadRequest setUtf8Charset() {
        charset = Charset.forName("UTF-8");
        return this;
    }

    /** Not kept: this stand-in shows no notification. */
    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    /** Attempts after the first failed one (0 by default). */
    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    /** True (the default) sends a Content-Length; false streams the body in chunks. */
    public MultipartUploadRequest setUsesFixedLengthStreamingMode(boolean fixedLength) {
        this.fixedLength = fixedLength;
        return this;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) throw new FileNotFoundException("No existe el archivo " + path);
        fileParameters.add(parameterName);
        files.add(file);
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.add(new String[]{name, value});
        return this;
    }

    public MultipartUploadRequest setDelegate(UploadStatusDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /** Starts sending on a new thread and returns the upload id at once. */
    public String startUpload() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override public void run() {
                long start = System.currentTimeMillis();
                IOException failure = null;
                for (int attempt = 0; attempt <= maxRetries; attempt++) {
                    try {
                        if (attempt > 0) Thread.sleep(RETRY_DELAY_MS);
                        long[] sent = new long[1];
                        ServerResponse response = send(sent);
                        report(main, new UploadInfo(uploadId, start, System.currentTimeMillis(), sent[0]), response, null);
                        return;
                    } catch (IOException e) {
                        failure = e;
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                report(main, new UploadInfo(uploadId, start, System.currentTimeMillis(), 0), null, failure);
            }
        }, "upload-" + uploadId).start();
        return uploadId;
    }

    private void report(Handler main, final UploadInfo info, final ServerResponse response, final Exception error) {
        main.post(new Runnable() {
            @Override public void run() {
                if (delegate == null) return;
                if (response != null && response.getHttpCode() < 400) delegate.onCompleted(context, info, response);
                else delegate.onError(context, info, response, error);
            }
        });
    }

    /** One attempt: writes the whole body, reads the answer; sent[0] gets the body's size. */
    private ServerResponse send(long[] sent) throws IOException {
        String boundary = "-------UploadService" + System.currentTimeMillis();
        List<byte[]> fileHeaders = new ArrayList<>();
        ByteArrayOutputStream params = new ByteArrayOutputStream();
        for (String[] p : parameters) {
            params.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n"
                    + p[1] + "\r\n").getBytes(charset));
        }
        long length = params.size();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            byte[] header = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileParameters.get(i)
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                    + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes(charset);
            fileHeaders.add(header);
            length += header.length + file.length() + 2;
        }
        byte[] end = ("--" + boundary + "--\r\n").getBytes(charset);
        length += end.length;

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (fixedLength) connection.setFixedLengthStreamingMode((int) length);
            else connection.setChunkedStreamingMode(0);
            OutputStream out = connection.getOutputStream();
            try {
                params.writeTo(out);
                for (int i = 0; i < files.size(); i++) {
                    out.write(fileHeaders.get(i));
                    copy(new FileInputStream(files.get(i)), out);
                    out.write("\r\n".getBytes(charset));
                }
                out.write(end);
            } finally {
                out.close();
            }
            sent[0] = length;

            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) copy(in, body);
            return new ServerResponse(code, body.toByteArray());
        } finally {
            connection.disconnect();
        }
    }

    /** Copies the whole of in to out, then closes in. */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } finally {
            in.close();
        }
    }
}
