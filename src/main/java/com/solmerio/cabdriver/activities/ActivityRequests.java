/*
 * Presents incoming ride requests one at a time from a static queue, with a per-request countdown.
 * The static init merges new races into that queue and starts the activity; onCreate and
 * onNewIntent then show the head race, play a horn and vibrate. A runnable ticks once a second,
 * decrementing every queued race's time left, dropping expired ones and finishing when nothing
 * remains. Tapping the circle accepts the head race and the reject button rejects it; answerRace
 * removes the head before calling the Api, then shows the next one.
 */
package com.solmerio.cabdriver.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.squareup.picasso.Picasso;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.functions.FAlarm;
import com.solmerio.cabdriver.functions.FTracker;
import com.solmerio.cabdriver.listeners.LIModel;
import com.solmerio.cabdriver.models.IModel;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.models.Settings;
import com.solmerio.cabdriver.utils.Pref;
import com.solmerio.cabdriver.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityRequests extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ACS.Requests";

    /**
     * Static, so the queue outlives any one activity instance and can be filled by init before the
     * activity exists.
     */
    private static List<Race> mRaces = new ArrayList<>();
    private Api api;
    private Handler handler;
    private Context ctx;

    private TextView mTypeService, mDistancia, mAddress, mPromedio, mName;
    private CircleProgressView mCircle;
    private ImageView mMap;

    private Settings stg;

    /**
     * Each tick takes one unit off every queued race, not just the shown one. For example, a race
     * with time_left 2 shows 1, then 0, and is removed on the third tick when it reaches -1.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            if (mRaces.size() > 0) {

                //Eliminamos los servicios que expiraron
                List<Race> expired = new ArrayList<>();
                // Expired races are gathered first and removed afterwards, because removing from
                // mRaces inside this for-each would throw ConcurrentModificationException.
                for (Race r : mRaces) {

                    //Descontamos el tiempo
                    r.setTime_left(r.getTime_left() - 1);

                    //Vemos si ya expiró
                    if (r.getTime_left() < 0) {
                        expired.add(r);
                    }
                }

                // Race has no shown equals, so remove(e) matches by equals, which is reference
                // identity unless Race overrides it.
                for (Race e : expired) {
                    mRaces.remove(e);
                }

                if (mRaces.size() > 0) {

                    //Mostramos la primera solicitud
                    showValues(mRaces.get(0));

                } else {
                    finish();
                }
            } else {
                finish();
            }

            //Pedimos llamar de nuevo en un segundo
            handler.postDelayed(mRunnable, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Prevenimos que el driver se duerma
        FAlarm.lockOn(this);

        //Hacemos para poder abrir la actividad en la pantalla de bloqueo
        Window window = getWindow();
        // These flags let the request appear over the lock screen, turn the screen on and keep it
        // on while shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_requests);

        ctx = this;
        stg = Pref.ins(ctx).getSettings();
        api = Api.ins(this);
        handler = new Handler();
        // Posted rather than run directly, so the first tick happens after onCreate returns, once
        // initViews has set the fields that showValues uses.
        handler.post(mRunnable);

        initViews();
        processIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy() :: desactivamos pantalla encendida");
        // Pairs with FAlarm.lockOn in onCreate.
        FAlarm.lockOff();

        // Without this the handler would keep running the runnable after the activity is gone.
        handler.removeCallbacks(mRunnable);
    }

    private void initViews() {
        mTypeService = (TextView) findViewById(R.id.type_service);
        mDistancia = (TextView) findViewById(R.id.distancia);
        mAddress = (TextView) findViewById(R.id.address);
        mPromedio = (TextView) findViewById(R.id.promedio);
        mName = (TextView) findViewById(R.id.name);
        mCircle = (CircleProgressView) findViewById(R.id.circle);
        mMap = (ImageView) findViewById(R.id.map);

        // The ring's maximum is the configured request time, and showValues sets its value to the
        // head race's time_left, so the ring shrinks on each tick.
        mCircle.setMaxValue(stg.getTiempo_solicitud());
        mCircle.setOnClickListener(this);
        findViewById(R.id.reject).setOnClickListener(this);
    }

    private void showValues(Race selected) {

        //Mostramos el tipo de servicio
        if (selected.isProgramado()) {
            mTypeService.setText(R.string.service_scheduled);
        } else {
            mTypeService.setText(R.string.service_automatic);
        }

        //Mostramos la distancia
        double mts = Util.distanceMts(selected.getOrigen(), Pref.ins(ctx).getPoint());
        // The metres from the driver's stored point to the pickup are converted to minutes and
        // rounded. The label is singular only for exactly 1, so 0 reads "0 minutos" and 2 reads "2
        // minutos".
        long min = Math.round(Util.calcTimeMinsByMts(mts));
        Log.i(TAG, "mts: " + mts + " - min: " + min);
        mDistancia.setText(String.format("%s minuto%s", min, (min == 1) ? "" : "s"));

        //Mostramos datos
        mAddress.setText(selected.getOrigen().getAddress());
        mPromedio.setText(String.format(Locale.getDefault(), "%.1f", selected.getPromedio()));
        mName.setText(selected.getCliente());

        //Mostramos el tiempo de vida del servicio
        mCircle.setValue(selected.getTime_left());

        //Mostramos el mapa
        Point org = selected.getOrigen();
        String url_map;
        // Both map sources centre on the pickup at zoom 18 and 600x600 pixels; only the Google URL
        // adds the key from resources.
        if (stg.isOSM()) {
            url_map = String.format("http://staticmap.openstreetmap.de/staticmap.php?center=%s,%s&zoom=18&size=600x600", org.getLat(), org.getLng());
        } else {
            url_map = String.format("https://maps.googleapis.com/maps/api/staticmap?center=%s,%s&zoom=18&size=600x600&sensor=false&key=%s", org.getLat(), org.getLng(), getString(R.string.maps_key));
        }
        // The image loads asynchronously; since showValues runs on every tick, this request is
        // issued again each second.
        Picasso.with(ctx).load(url_map).into(mMap);
    }

    @Override
    public void onBackPressed() {
        //Bloqueamos para que no pueda salir del activity
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent itself is ignored; the data comes from the static queue that init has already
        // filled.
        processIntent();
    }

    private void processIntent() {

        Log.i(TAG, "processIntent()::races = " + mRaces.size());

        // With an empty queue the screen closes instead of sounding the alert.
        if (mRaces.size() > 0) {

            //Mostramos primera solicitud
            showValues(mRaces.get(0));

            //Reproducimos el claxon
            MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.claxon);
            mediaPlayer.setVolume(100, 100);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // The player is not kept in a field, so it releases itself when playback ends.
                    player.release();
                }
            });
            mediaPlayer.start();

            //Inicializamos vibrador
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            //Definimos patron de vibracion
            long[] ptr = {0, 200, 500, 200, 500, 200, 500, 200, 500, 200};

            //Iniciamos vibracion
            v.vibrate(ptr, -1);
        } else {
            finish();
        }
    }

    /**
     * Skips all work when both the queue and the new list are empty. While a race is in progress,
     * only scheduled races are queued, and races whose id is already queued are skipped.
     * FLAG_ACTIVITY_NEW_TASK is needed because ctx may not be an Activity.
     */
    public static void init(Context ctx, List<Race> races) {

        //Si tenemos solicitudes pendientes o nuevas
        if (mRaces.size() > 0 || races.size() > 0) {

            //Agregamos las nuevas solicitudes
            for (Race race : races) {

                //Con un servicio en curso solo agregamos los servicios programados
                if (!FTracker.inRace() || race.isProgramado()) {

                    //No contemplamos los registros que ya existan
                    if (!contains(mRaces, race)) {
                        mRaces.add(race);
                    }
                }
            }

            if (mRaces.size() > 0) {
                Intent i = new Intent(ctx, ActivityRequests.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);
            }
        }
    }

    /**
     * Matches by id only, with a linear scan; it returns false for an empty list.
     */
    public static boolean contains(List<Race> races, Race race) {
        for (Race r : races) {
            if (r.getId() == race.getId()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Accept leaves closing to processIntent inside answerRace, which finishes only when the
        // queue is empty. Reject always finishes, even if more races are queued.
        switch (v.getId()) {
            case R.id.circle:
                answerRace(true);
                break;
            case R.id.reject:
                answerRace(false);
                finish();
        }
    }

    private void answerRace(boolean answer) {
        if (mRaces.size() > 0) {
            final Race race = mRaces.get(0);

            // The head is removed before the server replies, so a failed accept does not put it
            // back. processIntent then shows the next race and sounds the alert again, or
            // finishes.
            mRaces.remove(0);

            processIntent();
            if (answer) {
                api.acceptRace(race, new LIModel() {
                    @Override
                    public void onSuccess(IModel im) {
                        if (im.isSuccess()) {

                            // A scheduled race only gets an alarm. An immediate one is marked
                            // "iniciado" and handed to FTracker to begin tracking.
                            if (race.isProgramado()) {
                                FAlarm.setAlarm(ctx, race);
                                Util.toast(ctx, "Servicio programado aceptado " + race.getEstado());

                            } else {
                                race.setEstado("iniciado");
                                FTracker.initRace(ctx, race);
                            }

                        } else {
                            Util.toast(ctx, "No puedes aceptar este servicio: " + im.getIMessage());
                        }
                    }

                    @Override
                    public void onError() {
                        Util.toast(ctx, "Se produjo un error, intentalo nuevamente");
                    }
                });
            } else {
                // A rejection is sent without a callback, so its outcome is not reported here.
                api.rejectRace(race);
            }
        }
    }
}
