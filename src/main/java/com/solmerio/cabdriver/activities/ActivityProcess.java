/*
 * Runs the screen a driver uses for the ride that FTracker holds, and moves that ride through the
 * states iniciado, esperando, en_camino, finalizado and pagado. Each button or lock slide sends a
 * request through api. Every ride response comes back through mLRace, which stores the returned
 * Race and then either ends the ride or calls updateValues to redraw the views for the new state.
 * updateValues also restarts the one-second mRunnable timer, which counts waiting or pause seconds
 * into the Race, and onPause saves that Race back to FTracker. The map is built in onCreate and
 * draws the route polylines and stop markers once it is ready. Location broadcasts recentre the
 * map and refresh the minutes estimate, while other broadcasts report cancellations, edits and
 * passenger messages.
 */
package com.solmerio.cabdriver.activities;

import acs.Toast;
import acs.utils.Acs;
import acs.utils.AcsButton;
import acs.utils.AcsLock;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.dialogs.DRaceNextWait;
import com.solmerio.cabdriver.functions.FAlarm;
import com.solmerio.cabdriver.functions.FMaps;
import com.solmerio.cabdriver.functions.FTracker;
import com.solmerio.cabdriver.listeners.L;
import com.solmerio.cabdriver.listeners.LBoolean;
import com.solmerio.cabdriver.listeners.LL;
import com.solmerio.cabdriver.models.IModel;
import com.solmerio.cabdriver.models.MapRoute;
import com.solmerio.cabdriver.models.Parada;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.receivers.RTracker;
import com.solmerio.cabdriver.utils.Nav;
import com.solmerio.cabdriver.utils.Pref;
import com.solmerio.cabdriver.utils.Util;
import com.solmerio.cabdriver.utils.mep.interfaces.IMep;
import com.solmerio.cabdriver.utils.mep.listeners.MepListener;
import com.solmerio.cabdriver.utils.mep.models.MepMarker;
import com.solmerio.cabdriver.utils.mep.models.MepPolyline;
import com.solmerio.cabdriver.utils.mep.providers.MepGM;
import com.solmerio.cabdriver.utils.mep.providers.MepOSM;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

/**
 * The activity is its own click, location and lock listener: initViews and onCreate register it
 * for each, so onClick, onLocation and onLock are where user and tracker events enter.
 */
public class ActivityProcess extends Base implements View.OnClickListener, RTracker.OnLocationListener, AcsLock.OnLock {

    public static final String TAG = "ACS.Process";


    /**
     * Either map provider sits behind IMep; onCreate picks one from stg.isOSM().
     */
    private IMep map;
    /**
     * These markers and polylines are created only in the map's onReady. polylineOne holds the
     * route from the driver to the origin, polylineTwo the route through all stops, and updateMap
     * shows just one of the two.
     */
    private MepMarker markerOrigen;
    private MepMarker markerDestino;
    private MepPolyline polylineOne;
    private MepPolyline polylineTwo;

    private View mClose;
    private TextView mTitle;
    private View mLoading;
    private RelativeLayout mMapCont;
    private View mCarrera;
    private View mOrgCont;
    private ImageView mOrgMkr;
    private TextView mOrgAdr;
    private View mDstCont;
    private ImageView mDstMkr;
    private TextView mDstAdr;
    private AcsButton mNavigate;

    private TextView mNombre;
    private TextView mFechaProgramado;
    private TextView mReferencia;
    private AcsButton mArrived;
    private TextView mTiempo;
    /**
     * This is the only view injected by ButterKnife.bind in onCreate; every other view is looked
     * up in initViews.
     */
    @BindView(R.id.pause)
    AcsButton _pause;
    /**
     * A slide control; completing a slide calls onLock, which is what advances the ride on this
     * screen.
     */
    private AcsLock mLock;

    private View mPagar;
    private TextView mMethod;
    private TextView mMonto;
    private View mPyDetails;
    private View mPyBaseCont;
    private TextView mPyBase;
    private View mPyTollCont;
    private TextView mPyToll;
    private View mPyParkingCont;
    private TextView mPyParking;
    private View mPyWaitCont;
    private TextView mPyWait;
    private View mPyDetourCont;
    private TextView mPyDetour;
    private View mPyPromoCont;
    private TextView mPyPromo;
    private AcsButton mNewDst;
    private AcsButton mFinish;
    private View mCheckFare;

    /**
     * The current ride. Every successful mLRace response replaces it, and the timer and the
     * offline finish in nextRaceState change it in place.
     */
    private Race race;
    private RTracker mRTracker;

    private Handler mHandler = new Handler();
    /**
     * Stop markers drawn by updateMapRoutes, kept so that the next redraw can remove them before
     * adding new ones.
     */
    private List<MepMarker> markers = new ArrayList<>();
    /**
     * Each run adds one second to either tiempo_pausa (when paused) or tiempo_espera and shows the
     * value from before the increment as mm:ss, so a tiempo_espera of 125 shows 02:05 and becomes
     * 126. The runnable then posts itself again, so it keeps counting until removeCallbacks runs
     * in updateValues or onDestroy.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            if (race.isPausado()) {
                int minutes = race.getTiempo_pausa() / 60;
                int seconds = race.getTiempo_pausa() % 60;
                race.setTiempo_pausa(race.getTiempo_pausa() + 1);
                _pause.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            } else {
                int minutes = race.getTiempo_espera() / 60;
                int seconds = race.getTiempo_espera() % 60;
                race.setTiempo_espera(race.getTiempo_espera() + 1);
                mArrived.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            }
            // Reposting is what keeps the count going. Since updateValues removes pending
            // callbacks before any case posts again, only one chain stays pending.
            mHandler.postDelayed(mRunnable, 1000);
        }
    };
    /**
     * Cancellation text read from Pref in onResume; getCurrentRace and endRace show it in an alert
     * before the splash when it is non-empty. It is still null during the first onCreate, because
     * onResume runs afterwards.
     */
    String msg;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_process;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Paired with FAlarm.lockOff in onDestroy.
        FAlarm.lockOn(this);

        ButterKnife.bind(this);
        // msg has not been read yet at this point, so when there is no active ride the splash
        // opens directly, without an alert.
        getCurrentRace();
        // With no race in the tracker, getCurrentRace has opened the splash: nothing to show here.
        if (race == null) {
            finish();
            return;
        }
        // Plays the notification sound once on each creation; the completion listener releases the
        // player after playback.
        MediaPlayer mp = MediaPlayer.create(ctx, R.raw.notification);
        mp.setVolume(100, 100);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();


        // mRTracker forwards each location broadcast to onLocation, but only between the register
        // in onResume and the unregister in onPause.
        mRTracker = new RTracker();
        mRTracker.onLocation(this);

        initViews();

        // Map Initialization
        map = stg.isOSM() ? new MepOSM(this) : new MepGM(this);
        // Markers and polylines exist only after onReady, so updateMapRoutes and updateMap run
        // from there. updateMap also checks isReady for the earlier calls it gets from
        // updateValues.
        map.initialize(state, mMapCont, new Point(0, 0), new MepListener() {
            @Override
            public void onReady() {
                markerOrigen = new MepMarker(new Point(0, 0), R.drawable.ic_marker_from);
                markerDestino = new MepMarker(new Point(0, 0), R.drawable.ic_marker_to);
                polylineOne = new MepPolyline(20, Color.parseColor("#CC05b1fb"));
                polylineTwo = new MepPolyline(20, Color.parseColor("#CC05b1fb"));

                map.addMarker(markerOrigen);
                map.addMarker(markerDestino);
                map.addPolyline(polylineOne);
                map.addPolyline(polylineTwo);

                // Insets the map by Acs.px(ctx, 150) at the top and Acs.px(ctx, 160) at the
                // bottom, so setBounds fits the points inside the remaining area.
                map.setPadding(0, Acs.px(ctx, 150), 0, Acs.px(ctx, 160));
                updateMapRoutes();
                updateMap();
            }

            @Override
            public void onCenterChanged(double lat, double lng) {

            }

        });

    }

    /**
     * Moves the origin and destination markers, redraws one marker per stop and requests two
     * routes whose callbacks fill the polylines later. It reads the markers and polylines built in
     * onReady, so it runs once the map is ready; updateRace calls it again after an edit.
     */
    private void updateMapRoutes() {

        markerOrigen.setPosition(race.getOrigen());
        markerDestino.setPosition(race.getDestino());

        // Marcadores de paradas: the ones drawn for an earlier route are removed first.
        for (MepMarker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for(int i = 0; i < race.getParadas().size(); i++) {
            Parada parada = race.getParadas().get(i);
            // The first stop gets the origin icon and every later stop the destination icon, so
            // three stops give one from-marker and two to-markers.
            MepMarker marker = new MepMarker(parada, i == 0 ?
                    R.drawable.ic_marker_from : R.drawable.ic_marker_to);
            markers.add(marker);
            map.addMarker(marker);
        }

        // Obtenemos ruta hacia el origen y construimos la linea.
        Api.ins(ctx).getMapRoute(pref.getPoint(), race.getOrigen(), new LL<MapRoute>() {

            @Override
            public void onSuccess(MapRoute r) {
                if(r.points  != null && r.points.size() > 0) {
                    polylineOne.setPoints(r.points);
                }
            }
        });

        // Obtenemos la ruta de todo el recorrido por las paradas.
        Api.ins(ctx).getMapRouteMulti(race.getParadas(), new LL<MapRoute>() {

            @Override
            public void onSuccess(MapRoute r) {
                if(r.points  != null && r.points.size() > 0) {
                    polylineTwo.setPoints(r.points);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both receivers are registered here and unregistered in onPause, so broadcasts are
        // handled only while the screen is in the foreground.
        registerReceiver(mRTracker, new IntentFilter("com.solmerio.cabdriver.LOCATION"));
        // msg is read before getCurrentRace so that, when the ride has ended, the alert can show
        // it before the splash.
        msg = Pref.ins(ctx).getString("msg_race_cancel");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solmerio.cabdriver.RACE_CANCELED");
        filter.addAction("com.solmerio.cabdriver.RACE_EDITED");
        filter.addAction("com.solmerio.cabdriver.MESSAGE_CLIENT");
        registerReceiver(mReceiver, filter);
        // Reloads the ride from FTracker each time the screen returns, then redraws every view for
        // its state.
        getCurrentRace();
        updateValues();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mRTracker);
        unregisterReceiver(mReceiver);
        // Saves the ride to FTracker, including the counters mRunnable has advanced, so the next
        // getCurrentRace picks them up.
        FTracker.updateRace(race);
        Log.i(TAG, "onPause(..: race.getTiempo_espera( " + race.getTiempo_espera());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting timer so it no longer runs once the activity is destroyed.
        mHandler.removeCallbacks(mRunnable);
        FAlarm.lockOff();
    }

    /**
     * Handles the three actions registered in onResume; a broadcast with no action is ignored.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action == null) return;

            switch (action) {
                // Cuando se cancela el servicio desde admin o desde la app del pasajero
                case "com.solmerio.cabdriver.RACE_CANCELED":
                    String motivo = intent.getStringExtra("message");

                    // A message equal to acs_admin marks a cancellation by the administrator,
                    // which only informs the driver. Any other message is the passenger's reason,
                    // and the driver can report the passenger before returning to the main screen.
                    if("acs_admin".equals(motivo)) {
                        Util.alert(ctx, "El administrador ha cancelado el servicio.", new LBoolean() {
                            @Override
                            public void onBoolean(boolean b) {
                                finish();
                                Nav.openMain(ctx);
                            }
                        });
                    } else {
                        Util.confirm(ctx, "El pasajero ha cancelado el servicio.\n\n" + motivo +
                                        "\n\n¿Desea reportarlo?", new LBoolean() {
                                    @Override
                                    public void onBoolean(boolean b) {
                                        if(b) {
                                            mLoading.setVisibility(View.VISIBLE);
                                            // The main screen opens once the report call answers,
                                            // whatever the result.
                                            api.reportClient(race.getId(), new LBoolean() {
                                                @Override
                                                public void onBoolean(boolean b) {
                                                    mLoading.setVisibility(View.GONE);
                                                    finish();
                                                    Nav.openMain(ctx);
                                                }
                                            });
                                        } else {
                                            finish();
                                            Nav.openMain(ctx);
                                        }
                                    }
                                });
                    }
                    break;

                // Cuando se edita el servicio
                case "com.solmerio.cabdriver.RACE_EDITED":
                    // Fetches the edited ride again and redraws it, stop markers and routes
                    // included.
                    updateRace();
                    Util.toast(context, getString(R.string.race_edited_tit));
                    break;
                case "com.solmerio.cabdriver.MESSAGE_CLIENT":
                    // The alert shows the broadcast's title and content extras as they are.
                    Util.alert(ctx, intent.getStringExtra("title"), intent.getStringExtra("content"));
                    break;
            }

        }
    };

    @OnClick(R.id.location)
    void __location() {
        // Recentres on the last point stored in pref, not on a point passed in; onLocation calls
        // this after every fix.
        map.setCenter(pref.getPoint());
    }

    @OnClick(R.id.pause)
    void __pause() {
        // The spinner stays until mLRace answers. The request depends on the current pause flag: a
        // paused ride is resumed and a running one is paused.
        _pause.setLoading();
        if (race.isPausado()) {
            api.setRacePlay(race.getId(), mLRace);
        } else {
            api.setRacePause(race.getId(), mLRace);
        }
    }

    /**
     * Takes the ride from FTracker when one is active. Otherwise race keeps whatever value it had,
     * and the splash opens, after an alert with msg when msg is non-empty.
     */
    private void getCurrentRace() {

        if (FTracker.inRace()) {
            race = FTracker.getRace();
        } else {
            if (msg != null && !msg.isEmpty()) {
                Util.alert(ctx, msg, new LBoolean() {
                    @Override
                    public void onBoolean(boolean b) {
                        VSplash.open(ctx);
                    }
                });
            } else {
                VSplash.open(this);
            }
        }
    }

    /**
     * Hands the freshly fetched ride to mLRace as if it were a state change, so the views are
     * redrawn; an error goes to mLRace.onError with an empty message.
     */
    private void updateRace() {
        api.getRace(race.getId(), new LL<Race>() {

            @Override
            public void onError(String error) {
                mLRace.onError("");
            }

            @Override
            public void onSuccess(Race r) {
                mLRace.onSuccess(r);
                updateMapRoutes();
            }
        });


    }

    private void initViews() {

        mClose = findViewById(R.id.close);
        mTitle = (TextView) findViewById(R.id.title);
        mLoading = findViewById(R.id.loading);
        mMapCont = (RelativeLayout) findViewById(R.id.map_cont);
        mCarrera = findViewById(R.id.carrera);
        mOrgCont = findViewById(R.id.org_cont);
        mOrgMkr = (ImageView) findViewById(R.id.org_mkr);
        mOrgAdr = (TextView) findViewById(R.id.org_adr);
        mDstCont = findViewById(R.id.dst_cont);
        mDstMkr = (ImageView) findViewById(R.id.dst_mkr);
        mDstAdr = (TextView) findViewById(R.id.dst_adr);
        mNavigate = (AcsButton) findViewById(R.id.navigate);
        mNombre = (TextView) findViewById(R.id.nombre);
        mFechaProgramado = (TextView) findViewById(R.id.fecha_programado);
        mReferencia = (TextView) findViewById(R.id.referencia);
        mArrived = (AcsButton) findViewById(R.id.arrived);
        mTiempo = (TextView) findViewById(R.id.tiempo);
        mLock = (AcsLock) findViewById(R.id.lock);
        mPagar = findViewById(R.id.pagar);
        mMethod = (TextView) findViewById(R.id.method);
        mMonto = (TextView) findViewById(R.id.monto);
        mPyDetails = findViewById(R.id.py_details);
        mPyBaseCont = findViewById(R.id.py_base_cont);
        mPyBase = (TextView) findViewById(R.id.py_base);
        mPyTollCont = findViewById(R.id.py_toll_cont);
        mPyToll = (TextView) findViewById(R.id.py_toll);
        mPyParkingCont = findViewById(R.id.py_parking_cont);
        mPyParking = (TextView) findViewById(R.id.py_parking);
        mPyWaitCont = findViewById(R.id.py_wait_cont);
        mPyWait = (TextView) findViewById(R.id.py_wait);
        mPyDetourCont = findViewById(R.id.py_detour_cont);
        mPyDetour = (TextView) findViewById(R.id.py_detour);
        mPyPromoCont = findViewById(R.id.py_promo_cont);
        mPyPromo = (TextView) findViewById(R.id.py_promo);
        mNewDst = (AcsButton) findViewById(R.id.new_dst);
        mFinish = (AcsButton) findViewById(R.id.finish);
        mCheckFare = findViewById(R.id.check_fare);

        mClose.setOnClickListener(this);
        findViewById(R.id.races).setOnClickListener(this);
        findViewById(R.id.message).setOnClickListener(this);
        findViewById(R.id.call).setOnClickListener(this);
        mNavigate.setOnClickListener(this);
        mArrived.setOnClickListener(this);
        mLock.onUnlock(this);
        findViewById(R.id.choose_pic_sign).setOnClickListener(this);
        mCheckFare.setOnClickListener(this);
        mNewDst.setOnClickListener(this);
        mFinish.setOnClickListener(this);
        mReferencia.setOnClickListener(this);

    }

    /**
     * First resets every state-dependent view to a base layout: timer stopped; lock shown, enabled
     * and later set off; arrived, pause and the payment panel hidden. The state switch below then
     * turns on only what that state needs. Because of this reset, callers such as mLRace.onError
     * and the dialog cancel path rely on it to undo loading and disabled states.
     */
    private void updateValues() {
        Log.i(TAG, (race.getEstado()));
        mHandler.removeCallbacks(mRunnable);
        mClose.setVisibility(View.GONE);
        mCarrera.setVisibility(View.VISIBLE);
        mNombre.setText(race.getCliente());
        // A scheduled time above zero is shown as hh:mm a; zero or less hides the line.
        if (race.getFecha_programado() > 0) {
            mFechaProgramado.setText(String.format("Hora programada: %s", android.text.format.DateFormat.format("hh:mm a", race.getFecha_programado())));
        } else {
            mFechaProgramado.setVisibility(View.GONE);
        }
        // Shows the pickup notes while driving to the passenger and the destination notes once
        // en_camino; the line hides when the notes are null or empty.
        switch (race.getEstado()) {
            case "iniciado":
            case "esperando":
                mReferencia.setText(String.format("%s", race.getOrigen().getIns()));
                mReferencia.setVisibility(race.getOrigen().getIns() != null && !race.getOrigen().getIns().isEmpty() ? View.VISIBLE : View.GONE);

                break;
            case "en_camino":
                mReferencia.setText(String.format("%s", race.getDestino().getIns()));
                mReferencia.setVisibility(race.getDestino().getIns() != null && !race.getDestino().getIns().isEmpty() ? View.VISIBLE : View.GONE);

                break;
        }
        mOrgAdr.setText(race.getOrigen().getAddress());
        mDstAdr.setText(race.getDestino().getAddress());
        // With the setting off, only the origin row is shown; the en_camino case below swaps this
        // so that only the destination row is shown.
        if (stg.isMostrar_origen_destino()) {
            mOrgCont.setVisibility(View.VISIBLE);
            mDstCont.setVisibility(View.VISIBLE);
        } else {
            mOrgCont.setVisibility(View.VISIBLE);
            mDstCont.setVisibility(View.GONE);
        }
        // Duration from the ride, shown until updateDistance at the end of this method replaces it
        // with an estimate greater than zero.
        mNavigate.setText(String.format("%s min", race.getDuracion()));
        mArrived.setVisibility(View.GONE);
        mArrived.hideLoading();
        mArrived.setEnabled(true);
        mArrived.setIconVisible(true);
        mArrived.setTextVisible(false);

        mTiempo.setVisibility(View.GONE);
        _pause.setVisibility(View.GONE);
        mLock.setEnabled(true);
        mLock.setVisibility(View.VISIBLE);
        mPagar.setVisibility(View.GONE);
        // Any method code other than the four known ones shows ---.
        switch (race.getMetodo()) {
            case Race.METHOD_CASH:
                mMethod.setText("Efectivo");
                break;
            case Race.METHOD_CARD:
                mMethod.setText("Tarjeta de crédito");
                break;
            case Race.METHOD_CORP:
                mMethod.setText("Corporativo");
                break;
            case Race.METHOD_CORP_CARD:
                mMethod.setText("Tarjeta de crédito corporativa");
                break;
            default:
                mMethod.setText("---");
                break;
        }
        mMonto.setText(Util.getCoin(stg.getMoneda(), race.getPrecio_total()));
        mNewDst.setVisibility(View.GONE);

        switch (race.getEstado()) {
            // Before arrival the arrived button shows its icon and the lock is hidden, so the only
            // way forward is arrived, which calls setRaceWaiting.
            case "iniciado":
                mClose.setVisibility(View.VISIBLE);
                mTitle.setText("Recoger pasajero");
                mArrived.setVisibility(View.VISIBLE);
                mArrived.setIconVisible(true);
                mArrived.setTextVisible(false);
                mLock.setVisibility(View.GONE);
                mLock.setThumbTextOff("Iniciar");
                mLock.setBgColorOffRes(R.color.btn_lock_process_start);
                mLock.setThumbTextColorOffRes(R.color.btn_lock_process_start);
                mLock.setThumbIconColorOffRes(R.color.btn_lock_process_start);
                break;
            // While waiting at pickup, arrived turns into a disabled counter driven by mRunnable
            // from tiempo_espera, and the visible lock starts the ride.
            case "esperando":
                mClose.setVisibility(View.VISIBLE);
                mTitle.setText("Recoger pasajero");
                mArrived.setVisibility(View.VISIBLE);
                mArrived.hideLoading();
                mArrived.setEnabled(false);
                mArrived.setIconVisible(false);
                mArrived.setTextVisible(true);
                Log.i(TAG, "updateValues(..: race.getTiempo_espera( " + race.getTiempo_espera());
                mHandler.post(mRunnable);
                mLock.setThumbTextOff("Iniciar");
                mLock.setBgColorOffRes(R.color.btn_lock_process_start);
                mLock.setThumbTextColorOffRes(R.color.btn_lock_process_start);
                mLock.setThumbIconColorOffRes(R.color.btn_lock_process_start);
                break;
            // In progress: the pause toggle is shown, and when paused the lock hides and mRunnable
            // counts pause time on the pause button. A next stop id above zero labels the lock for
            // completing that stop, which onLock sends to setCompleteStop; otherwise the lock
            // finishes the ride.
            case "en_camino":
                mTitle.setText("Completar servicio");
                _pause.setVisibility(View.VISIBLE);
                if (race.isPausado()) {
                    _pause.setIcon(R.drawable.ic_24_play);
                    _pause.setTextVisible(true);
                    mLock.setVisibility(View.GONE);
                    mHandler.post(mRunnable);
                } else {
                    _pause.setIcon(R.drawable.ic_24_pause);
                    _pause.setTextVisible(false);
                }
                if (!stg.isMostrar_origen_destino()) {
                    mOrgCont.setVisibility(View.GONE);
                    mDstCont.setVisibility(View.VISIBLE);
                }
                if (race.getId_siguiente_parada() > 0) {
                    mLock.setThumbTextOff("Siguiente destino");
                    mLock.setBgColorOffRes(R.color.btn_lock_process_next);
                    mLock.setThumbTextColorOffRes(R.color.btn_lock_process_next);
                    mLock.setThumbIconColorOffRes(R.color.btn_lock_process_next);
                } else {
                    mLock.setThumbTextOff("Finalizar");
                    mLock.setBgColorOffRes(R.color.btn_lock_process_end);
                    mLock.setThumbTextColorOffRes(R.color.btn_lock_process_end);
                    mLock.setThumbIconColorOffRes(R.color.btn_lock_process_end);
                }
                break;
            // Finished: the fare breakdown replaces the ride panel, and each row is shown only
            // when its amount is above zero. The finish button then takes the last step, to
            // pagado.
            case "finalizado":
                mTitle.setText("Resumen de la tarifa");
                mCarrera.setVisibility(View.GONE);
                mPagar.setVisibility(View.VISIBLE);
                mPyBaseCont.setVisibility(race.getPrecio() > 0 ? View.VISIBLE : View.GONE);
                mPyTollCont.setVisibility(race.getPrecio_peaje() > 0 ? View.VISIBLE : View.GONE);
                mPyParkingCont.setVisibility(race.getPrecio_estacionamiento() > 0 ? View.VISIBLE : View.GONE);
                mPyWaitCont.setVisibility(race.getPrecio_espera() > 0 ? View.VISIBLE : View.GONE);
                mPyDetourCont.setVisibility(race.getPrecio_desvio() > 0 ? View.VISIBLE : View.GONE);
                mPyPromoCont.setVisibility(race.getPrecio_promo() > 0 ? View.VISIBLE : View.GONE);
                mPyBase.setText(Util.getCoin(stg.getMoneda(), race.getPrecio()));
                mPyToll.setText(Util.getCoin(stg.getMoneda(), race.getPrecio_peaje()));
                mPyParking.setText(Util.getCoin(stg.getMoneda(), race.getPrecio_estacionamiento()));
                // Minutes come from integer division, so 330 seconds of waiting and 90 of pause
                // read 5 min and 1 min.
                mPyWait.setText(String.format(Locale.getDefault(), "(%d min - Pausa: %d min) %s", race.getTiempo_espera() > 0 ? race.getTiempo_espera() / 60 : 0, race.getTiempo_pausa() > 0 ? race.getTiempo_pausa() / 60 : 0, Util.getCoin(stg.getMoneda(), race.getPrecio_espera())));
                mPyDetour.setText("(" + getString(R.string.x_km, race.getKm_desvio()) + ") " + Util.getCoin(stg.getMoneda(), race.getPrecio_desvio()));
                mPyPromo.setText(Util.getCoin(stg.getMoneda(), race.getPrecio_promo()));
                mFinish.setText("Completar pago");
                mCheckFare.setVisibility(View.GONE);
                break;
            default:
                // Any state not listed, such as pagado, keeps the base layout and only shows this
                // toast.
                Util.toast(this, "ERROR: Estado desconocido: " + race.getEstado());
                break;
        }
        // Returns the lock to its off position after each redraw, so it can be slid again for the
        // next state.
        mLock.setOff();
        updateMap();

        // Refreshes the minutes label right away from the stored position instead of waiting for
        // the next location broadcast.
        updateDistance(pref.getPoint());

    }

    /**
     * Called when a slide completes. While en_camino with a pending stop, it completes that stop;
     * in every other case the ride moves to its next state. The boolean argument is not read.
     */
    @Override
    public void onLock(AcsLock acsLock, boolean b) {

        if ("en_camino".equals(race.getEstado()) && race.getId_siguiente_parada() > 0) {
            api.setCompleteStop(race.getId_siguiente_parada(), mLRace);
        } else {
            nextRaceState();
        }

    }

    /**
     * Maps the current state to the next one (iniciado and esperando to en_camino, en_camino to
     * finalizado, finalizado to pagado). Any other state is sent unchanged.
     */
    private void nextRaceState() {

        String estado = race.getEstado();

        switch (race.getEstado()) {
            case "iniciado":
            case "esperando":
                estado = "en_camino";
                break;
            case "en_camino":
                estado = "finalizado";
                break;
            case "finalizado":
                estado = "pagado";
                break;
        }

        // Deshabilitamos el lock mientras se procesa el cambio de estado.
        mLock.setEnabled(false);

        // Finishing without a connection is applied locally: the state is set on race, its error
        // flag cleared, and the ride passed straight to mLRace as a response, which shows the fare
        // summary. The later pagado step still goes through api.
        if ("finalizado".equals(estado) && !Util.isConnected(ctx)) {
            race.setEstado(estado);
            race.setIError(false);
            mLRace.onSuccess(race);
        } else {
            // Starting a parent ride asks for a signature through DRaceNextWait. With no
            // tmp_path_sign, an alert shows and onCancel redraws, which re-enables the lock. With
            // a signature, the upload and the state change start together and neither waits for
            // the other.
            if ("en_camino".equals(estado) && race.isParent()) {
                final String finalEstado = estado;
                DRaceNextWait d = new DRaceNextWait(this, new DRaceNextWait.Listener() {
                    @Override
                    public void onAccept() {
                        if (tmp_path_sign != null && !tmp_path_sign.isEmpty()) {
                            uploadSignPic(race.getId());
                            api.setRaceState(race.getId(), finalEstado, mLRace);
                        } else {
                            Util.alert(ctx, "La firma es obligatoria.");
                            onCancel();
                        }
                    }

                    @Override
                    public void onCancel() {
                        updateValues();
                    }
                });
                d.show();
            } else {
                api.setRaceState(race.getId(), estado, mLRace);
            }
        }
    }

    /**
     * The shared callback for every ride request on this screen. A successful response replaces
     * race and then either leaves the screen (pagado, cancelado) or redraws it. A failed response
     * is sorted by its message: race_not_yours and race_canceled end the ride after an alert, and
     * anything else goes to onError.
     */
    private L<Race> mLRace = new LL<Race>() {

        @Override
        public void onSuccess(Race r) {
            if (r.isSuccess()) {
                mFinish.hideLoading();
                _pause.hideLoading();
                race = r;
                switch (race.getEstado()) {
                    // The tracker is cleared before the rating screen opens for the returned ride.
                    case "pagado":
                        Toast.success(ctx, "Se ha completado el servicio");
                        finish();
                        FTracker.endRace(ctx);
                        VQualify.show(ctx, race);
                        break;
                    case "cancelado":
                        Util.toast(ctx, "El servicio ha sido cancelado");
                        endRace();
                        break;
                    default:
                        // Hides the general loader that arrived, nextWait and the reporting flow
                        // may have shown.
                        mLoading.setVisibility(View.GONE);
                        updateValues();
                }
            } else {

                if ("race_not_yours".equals(r.getIMessage())) {
                    Util.alert(ctx, "Este servicio fue asignado a otro conductor", new LBoolean() {

                        @Override
                        public void onBoolean(boolean b) {
                            endRace();
                        }
                    });
                } else if ("race_canceled".equals(r.getIMessage())) {
                    Util.alert(ctx, "Este servicio ha sido cancelado previamente", new LBoolean() {

                        @Override
                        public void onBoolean(boolean b) {
                            endRace();
                        }
                    });
                } else {
                    onError(r.getIMessage());
                }
            }
        }

        @Override
        public void onError(String error) {
            _pause.hideLoading();
            mFinish.hideLoading();
            mLoading.setVisibility(View.GONE);
            Util.toast(ctx, "Se produjo un error, puede intentarlo nuevamente");
            updateValues();
        }
    };

    /**
     * Offers the reasons from R.array.motivos_cancelacion, and choosing one sends its text at once
     * as the cancellation reason. A failed IModel is passed to onError with its message, which
     * hides the loader and keeps the ride open.
     */
    private void askCancelRace() {
        new MaterialDialog.Builder(this)
                .title("Cancelar viaje")
                .items(R.array.motivos_cancelacion)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        dialog.dismiss();
                        mLoading.setVisibility(View.VISIBLE);
                        api.cancelRace(race.getId(), text.toString(),
                                new LL<IModel>() {

                                    @Override
                                    public void onSuccess(IModel model) {
                                        if (model.isSuccess()) {
                                            Util.toast(ctx, "Se ha cancelado el servicio");
                                            endRace();
                                        } else {
                                            onError(model.getIMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {
                                        mLoading.setVisibility(View.GONE);
                                        Util.alert(ctx, getString(R.string.was_error), error);
                                    }
                                });
                        // alwaysCallSingleChoiceCallback makes a tap act straight away, and the
                        // dialog is dismissed by hand above; the positive button only closes it.
                        return false;
                    }
                })
                .alwaysCallSingleChoiceCallback()
                .positiveText("Seguir servicio")
                .show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.message:
                messageClient();
                break;
            case R.id.close:
                askCancelRace();
                break;
            case R.id.races:
                Nav.openRaces(this);
                break;

            case R.id.navigate:
                chooseNavigationProvider();
                break;

            case R.id.referencia:
                // Shows the same notes that updateValues put on the line: origin notes before
                // pickup, destination notes en_camino, and an empty text otherwise.
                String txtMsg = "";
                switch (race.getEstado()) {
                    case "iniciado":
                    case "esperando":
                        txtMsg = race.getOrigen().getIns();
                        break;
                    case "en_camino":
                        txtMsg = race.getDestino().getIns();
                        break;
                    default:
                        break;
                }
                new MaterialDialog.Builder(this)
                        .title("Notas")
                        .content(txtMsg)
                        .positiveText("Cerrar")
                        .show();
                break;

            case R.id.call:
                // ACTION_DIAL opens the dialer with the passenger's number filled in; it does not
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + race.getTelefono()));
                ctx.startActivity(intent);
                break;
            case R.id.arrived:
                // The same button means arrived at pickup before the ride starts and next wait
                // once en_camino; both answer through mLRace.
                if ("en_camino".equals(race.getEstado())) {
                    nextWait();
                } else {
                    mLoading.setVisibility(View.VISIBLE);
                    mArrived.setLoading();
                    api.setRaceWaiting(race.getId(), mLRace);
                }
                break;
            case R.id.choose_pic_sign:
                // Uploads a photo or signature from its own button. It needs at least one of the
                // two paths and, unlike starting a parent ride, does not change the state.
                DRaceNextWait d = new DRaceNextWait(this, new DRaceNextWait.Listener() {
                    @Override
                    public void onAccept() {
                        if (tmp_path_photo == null && tmp_path_sign == null) {
                            Util.toast(ctx, "No se ha elegido la foto o firma");
                        } else {
                            uploadSignPic(race.getId());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                d.show();
                break;
            case R.id.new_dst:
                newDestination();
                break;

            case R.id.finish:
                // mLRace hides this spinner on any answer; the offline finish also reaches it
                // directly.
                mFinish.setLoading();
                nextRaceState();
                break;

            case R.id.check_fare:
                mLoading.setVisibility(View.VISIBLE);
                // The toast shows whatever boolean the review call returns.
                api.rateReview(race.getId(), new LBoolean() {

                    @Override
                    public void onBoolean(boolean b) {
                        mLoading.setVisibility(View.GONE);
                        Util.toast(ctx, "Revisando tarifa");
                    }

                });
                break;
        }

    }

    private void nextWait() {
        mLoading.setVisibility(View.VISIBLE);
        mArrived.setLoading();
        // The second argument is sent as an empty string.
        api.nextWait(race.getId(), "", mLRace);
    }

    /**
     * When set, onActivityResult tells it to refresh after a cropped photo arrives.
     */
    public DRaceNextWait dRaceNextWait = null;

    /**
     * File paths filled by the crop result and by signature capture. uploadSignPic sends whichever
     * is non-empty and clears both only after an upload completes.
     */
    public String tmp_path_photo = null;
    public String tmp_path_sign = null;


    /**
     * Only crop results are handled here: on RESULT_OK the cropped file's path becomes
     * tmp_path_photo. Other request codes go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    tmp_path_photo = result.getUri().getPath();
                    Log.i(TAG, "tmp_path_photo: " + tmp_path_photo);
                    if (dRaceNextWait != null)
                        dRaceNextWait.pathUpdate();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Sends the photo and signature, each only when its path is non-empty, with the ride id and
     * the user's credentials as form fields; the upload service retries up to 5 times. A failure
     * reported by the delegate, or thrown while the request is built, dismisses the progress
     * dialog and offers a retry that calls this method again with the same id.
     */
    private void uploadSignPic(int id_race) {
        final ProgressDialog dialog = ProgressDialog.show(ctx, null, "Cargando firma...", true);
        try {
            MultipartUploadRequest
                    mur =
                    new MultipartUploadRequest(this,
                            Api.URL_DRIVER_UPLOAD);
            if (tmp_path_photo != null && !tmp_path_photo.isEmpty()) {
                mur.addFileToUpload(tmp_path_photo, // path to the file
                        "photo");
            }
            if (tmp_path_sign != null && !tmp_path_sign.isEmpty()) {
                mur.addFileToUpload(tmp_path_sign, // path to the file
                        "sign");
            }
            mur.addParameter("action", "sign_race");
            mur.addParameter("id_race", String.valueOf(id_race));
            mur.addParameter("usuario", user.getUsuario());
            mur.addParameter("clave", user.getClave());
            mur.setMaxRetries(5);
            dialog.show();
            mur.setDelegate(new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {

                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo,
                        ServerResponse serverResponse, Exception exception) {

                    dialog.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle("Se produjo un error")
                            .setMessage("Por favor, inténtalo de nuevo en un momento.")
                            .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    uploadSignPic(id_race);
                                }
                            })
                            .setNegativeButton("Cancelar", null)
                            .show();
                }

                @Override
                public void onCompleted(Context context, UploadInfo uploadInfo,
                        ServerResponse serverResponse) {
                    // The paths are cleared only here, so a failed upload keeps them for the
                    // retry.
                    tmp_path_photo = null;
                    tmp_path_sign = null;
                    dialog.dismiss();
                    Util.toast(ctx, "La firma se guardó correctamente.");
                    Log.i(TAG, "oncompletedsign:" + serverResponse.getBodyAsString());
                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {

                }
            });
            mur.startUpload();
        } catch (Exception e) {
            dialog.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("Se produjo un error")
                    .setMessage(e.getMessage())
                    .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uploadSignPic(id_race);
                        }
                    })
                    .setNegativeButton("Cancelar", null)
                    .show();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void newDestination() {
        new MaterialDialog.Builder(ctx)
                .title("Nuevo destino")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .positiveText("Guardar")
                .input("Ingrese la dirección...", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // The typed address is passed on as is.
                        addDestination(input.toString());
                    }

                })
                .show();
    }

    /**
     * On true the views are redrawn from the current race; on false an alert asks the driver to
     * try again.
     */
    private void addDestination(String address) {
        mNewDst.setLoading();
        api.addDestination(race.getId(), address, new LBoolean() {

            @Override
            public void onBoolean(boolean b) {
                mNewDst.hideLoading();
                if (b) {
                    updateValues();
                } else {
                    Util.alert(ctx, "Se produjo un error al crear el destino. Vuelve a intentarlo.");
                }
            }

        });
    }

    /**
     * Picks a preset from R.array.messages and sends its text. Because the callback runs on every
     * tap, choosing an item sends right away.
     */
    private void messageClient() {
        new MaterialDialog.Builder(this)
                .title("Mensaje para el pasajero")
                .items(R.array.messages)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {

                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which,
                            CharSequence text) {
                        dialog.dismiss();
                        // La opción 3 permite escribir un mensaje propio.
                        if (which == 3) {
                            new MaterialDialog.Builder(ctx)
                                    .title("Mensaje para el pasajero")
                                    .inputType(InputType.TYPE_CLASS_TEXT)
                                    .positiveText("Listo")
                                    .input("", "", false, new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                            sendMessageClient(input.toString());
                                        }

                                    })
                                    .show();
                        } else {
                            sendMessageClient(text.toString());
                        }
                        return false;
                    }

                })
                .alwaysCallSingleChoiceCallback()
                .positiveText("Cancelar")
                .show();
    }

    /**
     * Shows the loader during the request and reports the boolean result in a toast.
     */
    private void sendMessageClient(String message) {
        mLoading.setVisibility(View.VISIBLE);
        api.sendMessageClient(race.getId(), message, new LBoolean() {
            @Override
            public void onBoolean(boolean b) {
                mLoading.setVisibility(View.GONE);
                if (b) {
                    Util.toast(ctx, "Enviado correctamente");
                } else {
                    Util.toast(ctx, "Se produjo un error");
                }
            }
        });
    }

    /**
     * The target is the origin only in iniciado; every other state, esperando included, uses the
     * destination. With both apps installed a chooser opens, where index 1 means Waze and any
     * other index Google Maps. With one app installed it opens directly; with neither, a toast.
     */
    private void chooseNavigationProvider() {

        Point p;
        if (race.getEstado().equals("iniciado")) {
            p = race.getOrigen();
        } else {
            p = race.getDestino();
        }

        boolean isWazeInstalled = Util.isPackageInstalled(ctx, "com.waze");
        boolean isMapsInstalled = Util.isPackageInstalled(ctx, "com.google.android.apps.maps");

        if (isWazeInstalled && isMapsInstalled) {

            new MaterialDialog.Builder(this).title("Elegir proveedor").items(R.array.navigation_apps).itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {

                @Override
                public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                    boolean isWaze = (i == 1);
                    FMaps.openNavigation(ctx, p, isWaze);
                    materialDialog.dismiss();
                    return false;
                }
            }).alwaysCallSingleChoiceCallback().positiveText("Cancelar").show();

        } else {
            if (isWazeInstalled) {
                FMaps.openNavigation(ctx, p, true);
            } else if (isMapsInstalled) {
                FMaps.openNavigation(ctx, p, false);
            } else {
                Util.toast(ctx, "Debes instalar Google Maps o Waze.");
            }
        }

    }

    /**
     * Fits the camera to the driver's stored position plus the current target and shows only the
     * matching route; other states leave the map as it is. Calls made before the map is ready do
     * nothing, and onReady repeats the call.
     */
    private void updateMap() {

        switch (race.getEstado()) {
            case "iniciado":
            case "esperando":
                if (map.isReady()) {
                    List<Point> bounds = new ArrayList<>();
                    bounds.add(Pref.ins(this).getPoint());
                    bounds.add(race.getOrigen());
                    polylineOne.setVisible(true);
                    polylineTwo.setVisible(false);
                    map.setBounds(bounds);
                }
                break;
            case "en_camino":
                if (map.isReady()) {
                    List<Point> bounds = new ArrayList<>();
                    bounds.add(Pref.ins(this).getPoint());
                    bounds.add(race.getDestino());
                    polylineOne.setVisible(false);
                    polylineTwo.setVisible(true);
                    map.setBounds(bounds);
                }
                break;
        }

    }

    /**
     * Called for each location broadcast while the screen is resumed; the estimate uses the new
     * point, but the recentre uses the position stored in pref.
     */
    @Override
    public void onLocation(Point p) {
        updateDistance(p);
        __location();
    }

    /**
     * A straight-line estimate from Util.distance to the current target at 20 per hour: a distance
     * of 5 gives (5 / 20) * 60 = 15 min. esperando measures to the destination here, while
     * updateMap fits to the origin. A result of zero, or a state outside the switch, leaves the
     * previous label.
     */
    private void updateDistance(Point p) {

        if (race == null) return;

        double km = 0;

        switch (race.getEstado()) {
            case "iniciado":
                km = Util.distance(p, race.getOrigen());
                break;
            case "esperando":
            case "en_camino":
                km = Util.distance(p, race.getDestino());
                break;
        }

        if (km > 0) {
            double min = (km / 20) * 60; // Estimación simple
            mNavigate.setText(String.format(Locale.getDefault(), "%.0f min", min));
        }

    }

    /**
     * Clears the ride from FTracker, then returns to the splash, first through an alert with msg
     * when msg is non-empty; the cancel paths and the race_not_yours and race_canceled answers all
     * end here.
     */
    private void endRace() {
        FTracker.endRace(ctx);

        if (msg != null && !msg.isEmpty()) {
            Util.alert(ctx, msg, new LBoolean() {

                @Override
                public void onBoolean(boolean b) {
                    VSplash.open(ctx);
                }
            });
        } else {
            VSplash.open(ctx);
        }
    }

}
