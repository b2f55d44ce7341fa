package com.solmerio.cabdriver.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solmerio.cabdriver.listeners.LBoolean;
import com.solmerio.cabdriver.models.Point;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers shared by the screens: dialogs and toasts, number and money formatting, the
 * HTTP transport used by Http, device actions (store, clipboard, share, SMS) and distances.
 */
public class Util {
    private static final String VERSION_NAME = "1.73";
    // Mean earth radius used by the great-circle distance.
    private static final double EARTH_RADIUS_KM = 6371.0;
    // Average speed used to estimate travel times, the same one ActivityProcess uses.
    private static final double SPEED_KMH = 20.0;
    private static final Random random = new Random();

    // ---- Dialogs and toasts ----

    public static void alert(Context ctx, String message) {
        alert(ctx, null, message);
    }

    public static void alert(Context ctx, int resMessage) {
        alert(ctx, ctx.getString(resMessage));
    }

    /**
     * An informative alert with a single accept button.
     */
    public static void alert(Context ctx, String title, String message) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Aceptar", null)
                .show();
    }

    public static void alert(Context ctx, String message, LBoolean listener) {
        alert(ctx, null, message, listener);
    }

    /**
     * The listener gets true from "Aceptar" and false from "Cancelar". The dialog cannot be
     * dismissed otherwise, so the listener is always called exactly once.
     */
    public static void alert(Context ctx, String title, String message, final LBoolean listener) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onBoolean(true);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onBoolean(false);
                    }
                })
                .show();
    }

    /**
     * A yes/no question: "Aceptar" gives true, "Cancelar" gives false.
     */
    public static void confirm(Context ctx, String message, LBoolean listener) {
        alert(ctx, null, message, listener);
    }

    public static void toast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
    }

    // ---- Formatting and numbers ----

    /**
     * The amount with the currency symbol and two decimals, e.g. "S/ 12.50".
     */
    public static String getCoin(String moneda, double amount) {
        return String.format(Locale.US, "%s %.2f", moneda, amount);
    }

    /**
     * Five icon tokens, filled while i is at most the rating: 3 gives three filled and two empty
     * stars.
     */
    public static String getFAWStars(double stars) {
        String text = "";
        for (int i = 1; i <= 5; i++) {
            text += stars >= i ? "{faw-star} " : "{faw-star-o} ";
        }
        return text;
    }

    /**
     * The text as an int, or 0 when it is not a number.
     */
    public static int getInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A random number with exactly that many digits (the first one is never 0).
     */
    public static long numRand(int digits) {
        long min = 1;
        for (int i = 1; i < digits; i++) min *= 10;
        long range = min * 9;
        return min + (long) (random.nextDouble() * range);
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    // ---- HTTP ----

    /**
     * One "name=value&" fragment with both parts URL-encoded, so fragments can simply be
     * concatenated into a query string or a form body.
     */
    public static String paramEncode(String name, Object value) {
        return Post.paramEncode(name) + "=" + Post.paramEncode(String.valueOf(value)) + "&";
    }

    /**
     * Sends the params in the query string (GET) or as a form body (POST) and returns the reply
     * body. Throws when the server cannot be reached or answers with an HTTP error.
     */
    public static String getUrlContent(boolean byPost, String url, String params) throws IOException {
        HttpURLConnection conn;
        if (byPost) {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        } else {
            conn = (HttpURLConnection) new URL(url + "?" + params).openConnection();
            conn.setRequestMethod("GET");
        }
        conn.setConnectTimeout(60000);
        conn.setReadTimeout(60000);
        try {
            if (byPost) {
                OutputStream out = conn.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            StringBuilder body = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                if (body.length() > 0) body.append('\n');
                body.append(line);
            }
            in.close();
            return body.toString();
        } finally {
            conn.disconnect();
        }
    }

    // ---- Device ----

    public static boolean isConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isPackageInstalled(Context ctx, String packageName) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app's page in the Play Store, or in the browser when the store is missing.
     */
    public static void openPlayStore(Context ctx, String packageName) {
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * When the draw-over-other-apps permission is missing, opens its settings screen and returns
     * true; returns false when the permission is already granted.
     */
    public static boolean goPermOverlay(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(ctx)) {
            Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + ctx.getPackageName()));
            ctx.startActivity(i);
            return true;
        }
        return false;
    }

    public static void cancelNotification(Context ctx, int id) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancel(id);
    }

    public static void copyClipboard(Context ctx, String text) {
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Offers the text to the apps that can send plain text.
     */
    public static void share(Context ctx, String text) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, text);
        ctx.startActivity(Intent.createChooser(i, "Compartir"));
    }

    /**
     * Sends the text by SMS, split into several parts when it is too long for one.
     */
    public static void sendSMS(String number, String text) {
        SmsManager sms = SmsManager.getDefault();
        sms.sendMultipartTextMessage(number, null, sms.divideMessage(text), null, null);
    }

    // ---- Distances ----

    /**
     * Great-circle (haversine) distance in kilometres.
     */
    public static double distance(Point p1, Point p2) {
        double dLat = Math.toRadians(p2.getLat() - p1.getLat());
        double dLng = Math.toRadians(p2.getLng() - p1.getLng());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(p1.getLat())) * Math.cos(Math.toRadians(p2.getLat()))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static double distanceMts(Point p1, Point p2) {
        return distance(p1, p2) * 1000;
    }

    /**
     * Minutes needed to drive that many metres at the average speed.
     */
    public static double calcTimeMinsByMts(double mts) {
        return mts / 1000 / SPEED_KMH * 60;
    }
}
