/*
 * Main screen for a driver: a map centred on the last known position, buttons to go online or
 * offline, and today's earnings. onCreate builds the map (OSM or Google, per setting) and may ask
 * for a battery-optimisation exemption; onResume sends the Firebase token, redirects to the race
 * screen during a race, registers the location and GPS receivers, syncs the buttons with FTracker,
 * recentres the map if the stored point moved, runs the account check in go and loads earnings.
 * Going online needs the overlay step to pass and GPS on; turning GPS off while online flips the
 * screen to offline.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.AcsButton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.functions.FTracker;
import com.solmerio.cabdriver.listeners.LBoolean;
import com.solmerio.cabdriver.listeners.LL;
import com.solmerio.cabdriver.models.First;
import com.solmerio.cabdriver.models.IModel;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.receivers.RTracker;
import com.solmerio.cabdriver.utils.Nav;
import com.solmerio.cabdriver.utils.Pref;
import com.solmerio.cabdriver.utils.Util;
import com.solmerio.cabdriver.utils.mep.interfaces.IMep;
import com.solmerio.cabdriver.utils.mep.listeners.MepListener;
import com.solmerio.cabdriver.utils.mep.providers.MepGM;
import com.solmerio.cabdriver.utils.mep.providers.MepOSM;

public class ActivityMain extends BaseMenu implements RTracker.OnLocationListener {

    @BindView(R.id.map_cont)
    RelativeLayout _map_cont;
    @BindView(R.id.go_online)
    AcsButton _go_online;
    @BindView(R.id.go_offline)
    AcsButton _go_offline;
    @BindView(R.id.today_eargnings)
    AcsButton _today_eargnings;

    private RTracker mRTracker;
    private IMep map;
    /**
     * Position the map was last centred on, or was meant to be when the map wasn't ready; the
     * location button recentres on it.
     */
    private Point lastPoint;
    /**
     * Reacts only when GPS is switched off while the driver is marked available: it shows the
     * offline state, tells FTracker availability is now false and asks to enable GPS. It does not
     * call the availability API as __go_offline does.
     */
    private BroadcastReceiver mGpsLocationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.matches("android.location.PROVIDERS_CHANGED")) {
                if (FTracker.isAvailable() && !isGPSenabled()) {
                    setAvailability(false);
                    FTracker.availabilityChanged(ctx, false);
                    buildAlertMessageNoGps();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // user is an inherited field; go relies on it being set here before onResume runs.
        user = Pref.ins(ctx).getUser();

        mRTracker = new RTracker();
        mRTracker.onLocation(this);
        lastPoint = Pref.ins(ctx).getPoint();
        // The map provider is chosen once per creation from the stg setting; afterwards the map is
        // used only through IMep.
        map = stg.isOSM() ? new MepOSM(this) : new MepGM(this);
        // Both callbacks are empty, so readiness is not signalled here; updateMapPosition checks
        // map.isReady() instead.
        map.initialize(savedInstanceState, _map_cont, lastPoint, new MepListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onCenterChanged(double latitude, double longitude) {
            }
        });

        // Para marshmallows
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 (API 23), while the app is not exempt from battery optimisation,
            // the system request screen is opened on every creation.
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
            String packageName = getPackageName();
            if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(packageName)) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                i.setData(Uri.parse("package:" + packageName));
                startActivity(i);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the Firebase instance token on each resume, stores it under frb_token and sends
        // it to the server; on failure it only logs.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("ACS", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        Pref.ins(ctx).setString("frb_token", token);
                        Api.ins(ctx).sendFirebaseToken(token);
                    }
                });

        // With a race in progress the screen finishes and opens the race process, but the rest of
        // onResume still runs, so the receivers are registered and onPause can unregister them.
        if (FTracker.inRace()) {
            finish();
            Nav.openProcess(ctx);
        }

        // Registered here and unregistered in onPause; the calls must stay paired because
        // unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(mRTracker, new IntentFilter("com.solmerio.cabdriver.LOCATION"));
        registerReceiver(mGpsLocationReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));

        // The buttons follow FTracker's stored availability, and the GPS prompt is only shown to a
        // driver who is online.
        setAvailability(FTracker.isAvailable());

        if (FTracker.isAvailable())
            detectGpsEnabled();

        // Compares the stored point with lastPoint field by field; for example a stored lat of
        // -12.05 against a last lat of -12.04 recentres the map, while equal values only log.
        Point point = Pref.ins(this).getPoint();
        if (point.getLat() != lastPoint.getLat() || point.getLng() != lastPoint.getLng())
            updateMapPosition(point);
        else
            Log.i("ACS", "onResume()::La posicion es la misma");

        go();
        loadTodayEarnings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mRTracker);
        unregisterReceiver(mGpsLocationReceiver);
    }

    /**
     * Shows the server's value on the earnings button; a response flagged unsuccessful is routed
     * to onError, which only stops the loading state and leaves the previous text.
     */
    private void loadTodayEarnings() {
        _today_eargnings.setLoading();
        Api.ins(ctx).getTodayEarnings(new LL<IModel>() {
            @Override
            public void onSuccess(IModel rsp) {
                if (rsp.isSuccess()) {
                    _today_eargnings.hideLoading();
                    _today_eargnings.setText(rsp.getIValue());
                } else {
                    onError("");
                }
            }

            @Override
            public void onError(String error) {
                _today_eargnings.hideLoading();
            }
        });
    }

    @OnClick(R.id.go_online)
    void __go_online() {

        // Continues only when Util.goPermOverlay returns false; GPS must also be on, otherwise the
        // enable-GPS dialog is shown and no request is made.
        if (!Util.goPermOverlay(ctx)) {
            if (isGPSenabled()) {
                _go_online.setLoading();
                Api.ins(ctx).changeAvailability(true, new LL<IModel>() {
                    @Override
                    public void onSuccess(IModel rsp) {
                        if (rsp.isSuccess()) {
                            _go_online.hideLoading();
                            // Local state changes only after the server confirms; on failure the
                            // buttons keep their current visibility.
                            FTracker.availabilityChanged(ctx, true);
                            setAvailability(true);
                        } else {
                            onError(rsp.getIMessage());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        _go_online.hideLoading();
                        // The error text "bloqueado" sends the driver to VSplash instead of
                        // showing the alert.
                        if ("bloqueado".equals(error)) {
                            VSplash.open(ctx);
                        } else {
                            Util.alert(ctx,getString(R.string.was_error),error);
                        }
                    }
                });
            } else {
                buildAlertMessageNoGps();
            }
        }

    }

    @OnClick(R.id.go_offline)
    void __go_offline() {
        // Unlike going online, going offline needs neither the overlay check nor GPS.
        _go_offline.setLoading();
        Api.ins(ctx).changeAvailability(false, new LL<IModel>() {
            @Override
            public void onSuccess(IModel rsp) {
                if (rsp.isSuccess()) {
                    _go_offline.hideLoading();
                    FTracker.availabilityChanged(ctx, false);
                    setAvailability(false);
                } else {
                    onError(rsp.getIMessage());
                }
            }

            @Override
            public void onError(String error) {
                _go_offline.hideLoading();
                if ("bloqueado".equals(error)) {
                    VSplash.open(ctx);
                } else {
                    Util.alert(ctx,getString(R.string.was_error),error);
                }
            }
        });
    }

    @OnClick(R.id.location)
    void __location() {
        updateMapPosition(lastPoint);
    }

    @Override
    public void onLocation(Point point) {
        updateMapPosition(point);
    }

    private void updateMapPosition(Point point) {
        // lastPoint is updated even when the map is not ready, so the location button can centre
        // on it later.
        lastPoint = point;
        if (map.isReady()) {
            map.setCenter(lastPoint);
        }
    }

    /**
     * Si esta disponible oculta el btn go_online y muestra go_offline
     *
     * @param available
     */
    private void setAvailability(boolean available) {
        if (available) {
            _go_online.setVisibility(View.GONE);
            _go_offline.setVisibility(View.VISIBLE);
        } else {
            _go_online.setVisibility(View.VISIBLE);
            _go_offline.setVisibility(View.GONE);
        }
    }

    /**
     * Verifica si el gps esta encendido
     */
    private boolean isGPSenabled() {
        // A missing LocationManager counts as GPS off.
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Detecta si se encuentra encendido el GPS en el dispositivo.
     */
    private void detectGpsEnabled() {
        if (!isGPSenabled()) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * Muestra el diálogo con las opcines para encender el GPS
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or outside taps: Yes opens the location settings,
        // No closes this screen.
        builder.setMessage("Tu GPS parece estar deshabilitado, ¿quieres habilitarlo?")
                .setCancelable(false)
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        ActivityMain.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        ActivityMain.this.finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Método principal para iniciar Main y revisar atributos
     */
    private void go() {
        // A logged-out user is sent to login and this screen closes. For a logged-in one, an
        // up-to-date app may restart an active race through FTracker; an outdated one asks to
        // update, where accepting opens the Play Store page for this package and declining shows a
        // toast and closes the screen. An unsuccessful check result does nothing.
        if (user.logged()) {
            Api.ins(ctx).check(new LL<First>() {
                @Override
                public void onError(String error) {
                    // The error alert's callback ignores the answer, so the screen stays open.
                    Util.alert(ctx,"Ha ocurrido un error", new LBoolean() {
                        @Override
                        public void onBoolean(boolean b) {
                        }
                    });
                }

                @Override
                public void onSuccess(First first) {
                    if (first.isSuccess()) {
                        if (first.isUpdated()) {
                            if (first.getRace() != null) {
                                FTracker.initRace(ctx, first.getRace());
                            }
                        } else {
                            Util.alert(ctx,getString(R.string.app_no_updated_msg), new LBoolean() {
                                @Override
                                public void onBoolean(boolean b) {
                                    if (b) {
                                        Util.openPlayStore(ctx, getPackageName());
                                    } else {
                                        Util.toast(ctx, getString(R.string.app_no_updated_msg_ignored));
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else {
            Nav.openLogin(this);
            finish();
        }
    }

}
