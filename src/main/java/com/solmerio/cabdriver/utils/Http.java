/*
 * Builds HTTP requests through chained setters and runs each one on an AsyncTask, optionally
 * parsing the JSON response with Gson into a class or Type the caller supplies. Callers set a URL,
 * an optional api name and parameters, then call one get or post overload. The query string is
 * assembled at that moment and handed to the task, after which the per-request parameters and the
 * api name are cleared, while the base parameters and URL persist. With a callback, the task calls
 * onStart on the main thread before the fetch, then onSuccess or onError afterwards.
 */
package com.solmerio.cabdriver.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.solmerio.cabdriver.listeners.L;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Http {
    public static final String TAG = "ACS.Http";

    /**
     * One Gson instance for this object, which the background task also uses to parse responses.
     */
    private Gson gson;
    private String mUrl;
    private String mMethod = "";
    /**
     * Parameters sent with every request from this instance; they are never cleared.
     */
    private Map<String, Object> paramsBase;
    /**
     * Parameters for the next request only; resetTempData clears them once that request is
     * dispatched.
     */
    private Map<String, Object> params;

    public Http() {
        gson = new Gson();
        paramsBase = new HashMap<>();
        params = new HashMap<>();
    }

    public Http setUrl(String url) {
        mUrl = url;
        return this;
    }

    public Http api(String apiMethod) {
        mMethod = apiMethod;
        return this;
    }

    public Http paramBase(String name, Object value) {
        paramsBase.put(name, value);
        return this;
    }

    public Http param(String name, Object value) {
        params.put(name, value);
        return this;
    }

    /**
     * Serializes the model to a JSON string and sends that string as one parameter value.
     */
    public Http paramModel(String name, Object model) {
        return param(name, gson.toJson(model));
    }

    private String getQueryParams() {
        StringBuilder queryParams = new StringBuilder();
        // An api parameter is added only when a name is set, so an empty mMethod sends none.
        if (!mMethod.isEmpty()) {
            queryParams.append(Util.paramEncode("api", mMethod));
        }

        // Merging into a copy leaves paramsBase unchanged, and putAll after it lets a per-request
        // param replace a base one of the same name: base lang=es plus param lang=en sends
        // lang=en. HashMap order is unspecified, so parameter order can vary.
        Map<String, Object> temp = new HashMap<>(paramsBase);
        temp.putAll(params);

        for (Map.Entry<String, Object> entry : temp.entrySet()) {
            queryParams.append(Util.paramEncode(entry.getKey(), entry.getValue()));
        }
        return queryParams.toString();
    }

    /**
     * With no type and no callback, the response is only logged, never parsed or delivered.
     */
    public void get() {
        new DownloadTask<>(false, mUrl, getQueryParams())
                .execute();
        // Clearing here does not affect the running task, which already holds the query string
        // built above.
        resetTempData();
    }

    public void post() {
        new DownloadTask<>(true, mUrl, getQueryParams())
                .execute();
        resetTempData();
    }

    public <T> void get(Class<T> classOfT, L<T> callback) {
        new DownloadTask<>(false, mUrl, getQueryParams(), classOfT, callback)
                .execute();
        resetTempData();
    }

    public <T> void post(Class<T> classOfT, L<T> callback) {
        new DownloadTask<>(true, mUrl, getQueryParams(), classOfT, callback)
                .execute();
        resetTempData();
    }

    /**
     * temporary_url is used for this call only; mUrl is left unchanged.
     */
    public <T> void get(String temporary_url, Class<T> classOfT, L<T> callback) {
        new DownloadTask<>(false, temporary_url, getQueryParams(), classOfT, callback)
                .execute();
        resetTempData();
    }

    public <T> void post(String temporary_url, Class<T> classOfT, L<T> callback) {
        new DownloadTask<>(true, temporary_url, getQueryParams(), classOfT, callback)
                .execute();
        resetTempData();
    }

    /**
     * A Type overload can target generic types, such as a list type from a Gson TypeToken, which a
     * Class cannot express.
     */
    public <T> void get(Type typeOfT, L<T> callback) {
        new DownloadTask<>(false, mUrl, getQueryParams(), typeOfT, callback)
                .execute();
        resetTempData();
    }

    public <T> void post(Type typeOfT, L<T> callback) {
        new DownloadTask<>(true, mUrl, getQueryParams(), typeOfT, callback)
                .execute();
        resetTempData();
    }

    public <T> void get(String temporary_url, Type typeOfT, L<T> callback) {
        new DownloadTask<>(false, temporary_url, getQueryParams(), typeOfT, callback)
                .execute();
        resetTempData();
    }

    public <T> void post(String temporary_url, Type typeOfT, L<T> callback) {
        new DownloadTask<>(true, temporary_url, getQueryParams(), typeOfT, callback)
                .execute();
        resetTempData();
    }

    /**
     * paramsBase and mUrl are kept so the same instance can send the next request.
     */
    private void resetTempData() {
        params.clear();
        mMethod = "";
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadTask<T> extends AsyncTask<Void, Void, T> {
        private final boolean byPost;
        private final String url;
        private final String params;
        private final Class<T> classOfT;
        private final Type typeOfT;
        private final L<T> callback;
        /**
         * Set on the background thread when parsing yields null or an exception is thrown, then
         * read in onPostExecute to choose the callback.
         */
        private String error;

        DownloadTask(boolean byPost, String url, String params) {
            this.byPost = byPost;
            this.url = url;
            this.params = params;
            this.classOfT = null;
            this.typeOfT = null;
            this.callback = null;
        }

        DownloadTask(boolean byPost, String url, String params, Class<T> classOfT, L<T> callback) {
            this.byPost = byPost;
            this.url = url;
            this.params = params;
            this.classOfT = classOfT;
            this.typeOfT = null;
            this.callback = callback;
        }

        DownloadTask(boolean byPost, String url, String params, Type typeOfT, L<T> callback) {
            this.byPost = byPost;
            this.url = url;
            this.params = params;
            this.classOfT = null;
            this.typeOfT = typeOfT;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the caller can show progress.
            if (callback != null) callback.onStart();
        }

        @Override
        protected T doInBackground(Void... voids) {
            try {
                // Any exception from the fetch or from Gson is caught below, and its message goes
                // to onError instead of ending the task.
                String result = Util.getUrlContent(byPost, url, params);
                Log.i(TAG, "Result: " + result);
                T object = null;
                // Each constructor sets at most one of classOfT and typeOfT; the plain constructor
                // sets neither, which leaves object null.
                if (classOfT != null) {
                    object = gson.fromJson(result, classOfT);
                } else if (typeOfT != null) {
                    object = gson.fromJson(result, typeOfT);
                }

                // Gson returns null for an empty body, so an empty response also takes the error
                // branch.
                if (object != null) {
                    return object;
                } else {
                    error = "classOfT is null";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Some exceptions carry no message, so toString keeps error non-null and the
                // failure is still reported.
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(T object) {
            if (callback != null) {
                // error decides the outcome, so onSuccess never receives null from a failed parse.
                if (error == null) {
                    callback.onSuccess(object);
                } else {
                    Log.e(TAG, "error: " + error);
                    callback.onError(error);
                }
            }
        }
    }
}
