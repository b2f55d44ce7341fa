/*
 * Sends a request whose parameters all travel in the URL query string, running it on an AsyncTask
 * and reporting the raw response text. Callers chain setters for the URL, parameters, an optional
 * progress dialog, an optional retry dialog and three callbacks, then call send. The task shows
 * the dialog and calls OnStart, fetches in the background, then dismisses the dialog. It calls
 * OnSuccess with a non-empty body, or OnError when the result is null.
 */
package com.solmerio.cabdriver.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.solmerio.cabdriver.models.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Post {
    public static final String TAG = "ACS.Post";
    private boolean mLoadingShow = false;
    private String mLoadingText = "Cargando...";
    private boolean mErrorShow = false;
    private String mErrorText = "No se ha podido procesar la solicitud";
    /**
     * Never reset, so every addParam, setUser or send(url, params) call adds to the same string,
     * including across repeated sends from one instance.
     */
    private String mParams = "?app=true";
    private OnStart mOnStart;
    private OnSuccess mOnSuccess;
    private OnError mOnError;
    private String mUrl;
    private Context ctx;

    public Post(Context ctx) {
        this.ctx = ctx;
    }

    public Post setUser(User user) {
        // user must be non-null; a null token is sent as the text "null", because String.valueOf
        // is used on the value.
        addParam("token", user.getToken());
        return this;
    }

    public Post setUrl(String url) {
        mUrl = url;
        return this;
    }

    public Post setParams(Object... params) {
        // Arguments alternate name and value: ("id", 5, "q", "a b") appends &id=5&q=a+b. An odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2) {
            addParam(params[i].toString(), params[i + 1]);
        }
        return this;
    }

    public Post addParam(String name, Object value) {
        mParams += "&";
        // Only the value is encoded, so names must already be valid in a query string.
        mParams += name;
        mParams += "=";
        mParams += paramEncode(String.valueOf(value));
        return this;
    }

    public Post setLoading() {
        mLoadingShow = true;
        return this;
    }

    public Post setLoading(String mLoadingText) {
        mLoadingShow = true;
        this.mLoadingText = mLoadingText;
        return this;
    }

    public Post setError() {
        mErrorShow = true;
        return this;
    }

    public Post setError(String mErrorText) {
        mErrorShow = true;
        this.mErrorText = mErrorText;
        return this;
    }

    public Post onStart(OnStart mOnStart) {
        this.mOnStart = mOnStart;
        return this;
    }

    public Post onSuccess(OnSuccess mOnSuccess) {
        this.mOnSuccess = mOnSuccess;
        return this;
    }

    public Post onError(OnError mOnError) {
        this.mOnError = mOnError;
        return this;
    }

    public void send(String url, Object... params) {
        setUrl(url);
        setParams(params);
        _execute();
    }

    public void send() {
        _execute();
    }

    private void _execute() {
        // A new task is built each time because an AsyncTask instance can execute only once. The
        // retry button also calls this, reusing mUrl and the accumulated mParams.
        new DownloadTask().execute();
    }

    public static String getUrlContent(String urlWeb) {
        String result = new String();
        try {
            URL url = new URL(urlWeb);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 60 seconds, given in milliseconds.
            conn.setReadTimeout(60000);
            conn.setConnectTimeout(60000);
            conn.setDoInput(true);
            // setDoOutput(true) makes HttpURLConnection send a POST. Opening and closing the
            // writer below sends it with an empty body, since all data is in the URL.
            conn.setDoOutput(true);

            PrintWriter out = new PrintWriter(conn.getOutputStream());
            out.close();

            String inputLine;
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while ((inputLine = in.readLine()) != null) {
                // Lines are joined without separators, so line breaks in the response are dropped.
                result = result.concat(inputLine);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An empty body and a failed connection both end as null, which onPostExecute treats as an
        // error.
        if (result.length() == 0)
            result = null;
        return result;
    }

    public static String paramEncode(String text) {
        String s = "";
        try {
            s = URLEncoder.encode(text, "utf8");
        } catch (Exception ignored) {
        }
        return s;
    }

    public interface OnStart {
        void start();
    }

    public interface OnSuccess {
        void success(String result);
    }

    public interface OnError {
        void error(String result);
    }

    private class DownloadTask extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;

        DownloadTask() {
            // ProgressDialog.show creates and displays the dialog at once, so when onPreExecute
            // shows it again it is already visible.
            if (mLoadingShow)
                dialog = ProgressDialog.show(ctx, "", mLoadingText, true);
        }

        @Override
        protected void onPreExecute() {
            // Parameters are left out of the log since they may carry the user token
            Log.i(TAG, "Post => mUrl: " + mUrl);
            if (mLoadingShow)
                dialog.show();

            if (mOnStart != null) {
                mOnStart.start();
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            return getUrlContent(mUrl + mParams);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "Post Result: " + result);

            if (mLoadingShow)
                dialog.dismiss();

            if (result == null) {
                if (mErrorShow) {
                    new AlertDialog.Builder(ctx)
                            .setTitle("Error al procesar")
                            .setMessage(mErrorText)
                            .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retry starts a fresh task with the same URL and parameters,
                                    // so the dialogs and callbacks run again.
                                    _execute();
                                }
                            })
                            .setNegativeButton("Cancelar", null)
                            .show();
                }
                if (mOnError != null) {
                    // result is always null in this branch, so the message ends with the word
                    // null.
                    mOnError.error("Retorno error, resultado: " + result);
                }
            } else {
                if (mOnSuccess != null) {
                    mOnSuccess.success(result);
                }
            }
        }
    }
}
