/*
 * Stores app data in one private SharedPreferences file through a lazily created singleton, with
 * typed getters that return 0, false or an empty string for missing keys. Every setter writes with
 * commit, which blocks until the file is saved. The user and settings models are stored as Gson
 * JSON, and the location as two doubles kept in long slots.
 */
package com.solmerio.cabdriver.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.models.Settings;
import com.solmerio.cabdriver.models.User;

public class Pref {
    public static final String KEY_FRB_TOKEN = "frb_token";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";

    private static final String PREF_NAME = "ACS_v1";

    private static Pref instance;
    private SharedPreferences sharePrefences;
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private Pref(Context context) {
        sharePrefences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharePrefences.edit();
    }

    /**
     * The first caller's Context opens the file; later calls return the same instance and ignore
     * ctx.
     */
    public static Pref ins(Context ctx) {
        if (instance == null)
            instance = new Pref(ctx);
        return instance;
    }

    public String getString(String key) {
        return sharePrefences.getString(key, "");
    }

    public int getInt(String key) {
        return sharePrefences.getInt(key, 0);
    }

    public long getLong(String key) {
        return sharePrefences.getLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return sharePrefences.getBoolean(key, false);
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void setLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setDouble(String key, double value) {
        // The exact bit pattern is stored, since SharedPreferences has no double type. A missing
        // key reads as 0L bits, which is 0.0.
        setLong(key, Double.doubleToRawLongBits(value));
    }

    public double getDouble(String key) {
        return Double.longBitsToDouble(getLong(key));
    }

    /**
     * Auth Methods
     */
    public void logOut() {
        setUser(null);
    }

    public void setUser(User val) {
        setString("me", val == null ? "" : new Gson().toJson(val));
    }

    public User getUser() {
        String str = getString("me");
        Gson gson = new Gson();
        // Mapping empty to "{}" means getUser never returns null; with no stored user, it returns
        // a User with default field values.
        if (str.isEmpty()) str = "{}";
        return gson.fromJson(str, User.class);
    }

    public void setSettings(Settings stg) {
        setString("settings", stg == null ? "" : new Gson().toJson(stg));
    }

    public Settings getSettings() {
        String stg = getString("settings").trim();
        // Unlike getUser, this returns null when nothing is stored.
        return stg.isEmpty() ? null : new Gson().fromJson(stg, Settings.class);
    }

    public void setPoint(Point point) {
        // point must be non-null, and the two coordinates are saved as separate commits.
        setDouble(Pref.KEY_LAT, point.getLat());
        setDouble(Pref.KEY_LNG, point.getLng());
    }

    public Point getPoint() {
        return new Point(getDouble(Pref.KEY_LAT), getDouble(Pref.KEY_LNG), null);
    }
}
