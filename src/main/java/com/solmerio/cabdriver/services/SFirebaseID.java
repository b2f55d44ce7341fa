/*
 * Keeps the server's copy of this device's push token current. Each newly issued token is first
 * stored in Pref under frb_token, then registered through Api.sendFirebaseToken.
 */
package com.solmerio.cabdriver.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.utils.Pref;

public class SFirebaseID extends FirebaseInstanceIdService {

    private static final String TAG = "ACS";

    @Override
    public void onTokenRefresh() {
        //Get updated token
        String token = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Firebase TOKEN refreshed");

        //Save it
        Pref.ins(this).setString("frb_token", token);

        //Register
        Api.ins(this).sendFirebaseToken(token);
    }
}
