/*
 * Application subclass that, when the process starts, sets the upload library's namespace before
 * any screen can start an upload and registers the FontAwesome icons for the IconicsTextViews.
 */
package com.solmerio.cabdriver;

import android.app.Application;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.Iconics;

import net.gotev.uploadservice.UploadService;

public class App extends Application {

    public static final String TAG = "ACS.App";

    @Override
    public void onCreate() {
        super.onCreate();

        UploadService.NAMESPACE = "com.example.driver";
        Iconics.registerFont(new FontAwesome());
    }
}
