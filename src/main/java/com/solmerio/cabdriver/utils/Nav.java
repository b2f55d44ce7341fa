/*
 * Static launch helpers, each starting one app screen from a given Context or Activity and
 * attaching a model as an intent extra where the screen needs one. Most use a plain startActivity.
 * The main screen clears the back stack, the process screen starts with a new-task flag, and the
 * map screen is started for a result that returns to the calling Activity with the given request
 * code.
 */
package com.solmerio.cabdriver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solmerio.cabdriver.activities.ActivityBalance;
import com.solmerio.cabdriver.activities.ActivityCalculator;
import com.solmerio.cabdriver.activities.ActivityDay;
import com.solmerio.cabdriver.activities.ActivityDots;
import com.solmerio.cabdriver.activities.ActivityExtras;
import com.solmerio.cabdriver.activities.ActivityHour;
import com.solmerio.cabdriver.activities.ActivityInvite;
import com.solmerio.cabdriver.activities.ActivityMain;
import com.solmerio.cabdriver.activities.ActivityMap;
import com.solmerio.cabdriver.activities.ActivityNotifications;
import com.solmerio.cabdriver.activities.ActivityPayments;
import com.solmerio.cabdriver.activities.ActivityProcess;
import com.solmerio.cabdriver.activities.ActivityProfile;
import com.solmerio.cabdriver.activities.ActivityRaces;
import com.solmerio.cabdriver.activities.ActivityRegister;
import com.solmerio.cabdriver.activities.ActivityReviews;
import com.solmerio.cabdriver.activities.ActivitySettings;
import com.solmerio.cabdriver.activities.ActivityTerms;
import com.solmerio.cabdriver.activities.ActivityTest;
import com.solmerio.cabdriver.activities.ActivityThank;
import com.solmerio.cabdriver.activities.ActivityWeek;
import com.solmerio.cabdriver.activities.VLogin;
import com.solmerio.cabdriver.models.Day;
import com.solmerio.cabdriver.models.Hour;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.models.Week;

public class Nav {
    /**
     * Like the other helpers without flags, this needs an Activity as ctx in practice, because
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
     * Context.
     */
    public static void openLogin(Context ctx) {
        ctx.startActivity(new Intent(ctx, VLogin.class));
    }

    public static void openRegister(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivityRegister.class));
    }

    public static void openMain(Context ctx) {
        Intent intent = new Intent(ctx, ActivityMain.class);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK; both
        // clear the existing back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }

    public static void openRaces(Context ctx) {
        Intent intent = new Intent(ctx, ActivityRaces.class);
        ctx.startActivity(intent);
    }

    public static void openPayments(Context ctx) {
        Intent intent = new Intent(ctx, ActivityPayments.class);
        ctx.startActivity(intent);
    }

    public static void openWeek(Context ctx, Week week) {
        Intent intent = new Intent(ctx, ActivityWeek.class);
        // The receiving screen must read the same key, "week". putExtra accepts a Week only
        // because Week is Serializable or Parcelable.
        intent.putExtra("week", week);
        ctx.startActivity(intent);
    }

    public static void openBalance(Context ctx) {
        Intent intent = new Intent(ctx, ActivityBalance.class);
        ctx.startActivity(intent);
    }

    public static void openDay(Context ctx, Day day) {
        Intent intent = new Intent(ctx, ActivityDay.class);
        // Same pattern as openWeek, with the Day passed under the key "day".
        intent.putExtra("day", day);
        ctx.startActivity(intent);
    }

    public static void openHour(Context ctx, Hour hour) {
        Intent intent = new Intent(ctx, ActivityHour.class);
        // The Hour is passed under the key "hour" for ActivityHour.
        intent.putExtra("hour", hour);
        ctx.startActivity(intent);
    }

    public static void openProcess(Context ctx) {
        Intent intent = new Intent(ctx, ActivityProcess.class);
        // NEW_TASK lets this start from a non-Activity Context such as a service or the
        // application context. Without CLEAR_TASK, the activities already in that task stay.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void openThank(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivityThank.class));
    }

    public static void openProfile(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivityProfile.class));
    }

    public static void openCalculator(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivityCalculator.class));
    }

    public static void openSettings(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivitySettings.class));
    }

    public static void openTerms(Context ctx) {
        Intent intent = new Intent(ctx, ActivityTerms.class);
        ctx.startActivity(intent);
    }

    public static void openNotifications(Context ctx) {
        Intent intent = new Intent(ctx, ActivityNotifications.class);
        ctx.startActivity(intent);
    }

    public static void openInvite(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivityInvite.class));
    }

    /**
     * Takes an Activity because startActivityForResult is defined there. The result arrives in
     * that Activity's onActivityResult tagged with requestCode, and the point travels under the
     * key "point".
     */
    public static void openMap(Activity ctx, int requestCode, Point point) {
        Intent intent = new Intent(ctx, ActivityMap.class);
        intent.putExtra("point", point);
        ctx.startActivityForResult(intent, requestCode);
    }

    /**
     * The Activity-typed helpers below only call startActivity, so they behave like the Context
     * ones given an Activity.
     */
    public static void openDots(Activity ctx) {
        ctx.startActivity(new Intent(ctx, ActivityDots.class));
    }

    public static void openExtras(Activity ctx) {
        ctx.startActivity(new Intent(ctx, ActivityExtras.class));
    }

    public static void openReviews(Activity ctx) {
        ctx.startActivity(new Intent(ctx, ActivityReviews.class));
    }

    public static void openTest(Activity ctx) {
        ctx.startActivity(new Intent(ctx, ActivityTest.class));
    }
}
