package com.solmerio.cabdriver.functions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solmerio.cabdriver.models.Point;

/**
 * Hands a destination to an external navigation app (Waze or Google Maps).
 */
public class FMaps {
    public static final String TAG = "ACS.FMaps";

    /**
     * Starts turn-by-turn navigation to the point in Waze when isWaze is true, otherwise in Google
     * Maps.
     */
    public static void openNavigation(Context ctx, Point point, boolean isWaze) {
        Intent i;
        if (isWaze) {
            i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("waze://?ll=" + point.getLat() + "," + point.getLng() + "&navigate=yes"));
            i.setPackage("com.waze");
        } else {
            i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("google.navigation:q=" + point.getLat() + "," + point.getLng()));
            i.setPackage("com.google.android.apps.maps");
        }
        ctx.startActivity(i);
    }
}
