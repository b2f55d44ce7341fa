/*
 * Follows the device location and reports it to the server, running in the foreground while one of
 * its notifications is shown. The fused provider pushes fixes into processLocation, which updates
 * lastPoint, saves it and rebroadcasts it. A separate Handler loop calls sendLocation every
 * TIME_TRACKING ms to post lastPoint with the current race id. Start commands set the static
 * available flag, which gates both the server reports and the Bridge updates, and switch the
 * foreground notification between its available and in-service forms.
 */
package com.solmerio.cabdriver.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.activities.ActivityMain;
import com.solmerio.cabdriver.activities.ActivityProcess;
import com.solmerio.cabdriver.activities.ActivityRequests;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.controllers.Bridge;
import com.solmerio.cabdriver.listeners.LL;
import com.solmerio.cabdriver.listeners.LRace;
import com.solmerio.cabdriver.models.IModel;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.receivers.RTracker;
import com.solmerio.cabdriver.utils.Pref;

import java.util.ArrayList;
import java.util.List;

public class STracker extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener{

    private static final String TAG = "ACS.STracker";

    /**
     * Fused provider settings: a fix every 5000 ms, none faster than every 1000 ms, and none for
     * moves under 10 m.
     */
    private static int UPDATE_INTERVAL = 5000;  // 5sg
    private static int FATEST_INTERVAL = 1000; // 1sg
    private static int DISPLACEMENT = 10; //10 metros
    /**
     * Both are public static so other classes can read them without binding. FTracker sets race,
     * while available is written by start commands and cleared in onDestroy.
     */
    public static Race race=null;
    public static boolean available = false;

    /**
     * Period of the report loop. onStartCommand replaces it with the server setting in seconds
     * times 1000, and because it is static the value outlives a single service instance.
     */
    private static int TIME_TRACKING = 5000; //milisegundos

    private Context ctx;
    private Api api;
    private Pref pref;

    private final Handler mHandler = new Handler();

    public static final String ACTION_INIT_RACE = "com.solmerio.cabdriver.action.INIT_RACE";
    public static final String ACTION_ACTIVE = "com.solmerio.cabdriver.action.ACTIVE";
    public static final String ACTION_INACTIVE = "com.solmerio.cabdriver.action.INACTIVE";

    private final int NOTIFICATION_ID = 111;
    private NotificationManager nManager;
    private NotificationCompat.Builder nBuilder;

    //Para la ubicacion
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Holds the latest fix. onCreate replaces it with the stored point, and processLocation then
     * updates it in place.
     */
    private Point lastPoint = new Point();


    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;

        pref = Pref.ins(this);
        api = Api.ins(this);

        // Without Play services no client is built and mGoogleApiClient stays null, so no fixes
        // arrive, but the report loop still runs with the stored point.
        if (checkPlayServices()) {
            buildGoogleApiClient();
            createLocationRequest();
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

        // One builder is kept for both notification forms, which overwrite its title, text, intent
        // and icon each time.
        nBuilder = new NotificationCompat.Builder(this,"ID01");
        //Para android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "ID01";
            NotificationChannel mChannel = new NotificationChannel(channelId, "TT01", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //Iniciando el posicionamiento
        mHandler.removeCallbacks(mRunnableTracking);
        // Removing first ensures only one copy of the loop is queued. The posted run happens after
        // onCreate returns, so the first report already sees the stored point loaded below.
        mHandler.post(mRunnableTracking);

        //Toma la ultima ubicacion desde la configuracion
        lastPoint = Pref.ins(this).getPoint();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if(action != null){
            switch (action){
                case ACTION_INIT_RACE:
                    // A race start sends a report at once and shows the in-service notification,
                    // and the report takes its race id from the static race field.
                    available = true;
                    sendLocation();
                    makeNotificationRace();
                    break;
                case ACTION_ACTIVE:
                    available = true;
                    makeNotificationAvailable();
                    sendLocation();
                    break;
                case ACTION_INACTIVE:
                    // Going inactive only stops reports and removes the foreground notification,
                    // while the service and its loop keep running.
                    available = false;
                    hideNotification();
                    break;
            }
        }

        int timet = pref.getSettings().getTiempo_rastreo();
        // For example, a setting of 10 gives 10000 ms, and 0 or a negative value keeps the current
        // period. A new period takes effect the next time the loop reschedules itself.
        TIME_TRACKING = timet > 0 ? timet * 1000 : TIME_TRACKING;
        // With NOT_STICKY, a service killed by the system is not restarted until a new start
        // command arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG,"onBind()");
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG,"onDestroy()");
        available = false;

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        // Any exception from removing updates is caught inside stopLocationUpdates, so teardown
        // still reaches the loop removal below.
        stopLocationUpdates();
        mHandler.removeCallbacks(mRunnableTracking);
    }

    /**
     * Envia la posicion actual al servidor junto con el id de carrera; sin carrera,
     * la respuesta puede traer el id de una solicitud pendiente
     */
    private void sendLocation(){
        // Does nothing unless available. Race id 0 tells the server there is no race, and then the
        // reply's IValue may hold a pending request id. For example, IValue "42" fetches request
        // 42 and opens ActivityRequests with it, while a non-numeric value parses to 0 and nothing
        // follows.
        if(available) {
            final int id_race = race == null ? 0 : race.getId();
            api.sendLocation(lastPoint, id_race, new LL<IModel>() {
                @Override
                public void onSuccess(IModel iModel) {
                    if (id_race == 0) {
                        int requestId = 0;
                        try {
                            requestId = Integer.parseInt(iModel.getIValue());
                        } catch (NumberFormatException e) {
                        }
                        Log.d("IValue", iModel.getIValue());
                        if (requestId > 0)
                            Api.ins(ctx).getRequest(requestId, new LRace() {
                                @Override
                                public void onSuccess(Race race) {
                                    if (race.isSuccess()) {
                                        Log.e(TAG, "newRequest(...Success");
                                        List<Race> races = new ArrayList<>();
                                        races.add(race);
                                        ActivityRequests.init(ctx, races);
                                    } else {
                                        onError();
                                    }
                                }

                                @Override
                                public void onError() {
                                    //TODO notificacion en caso de no existir carrera id_race
                                }
                            });
                    }
                }
            });
        }

    }

    /**
     * Sends a report, then reschedules itself with the current TIME_TRACKING, so the period can
     * change between runs. It stops only when removeCallbacks runs in onCreate or onDestroy.
     */
    private final Runnable mRunnableTracking = new Runnable() {
        @Override
        public void run() {
            sendLocation();
            mHandler.postDelayed(mRunnableTracking, TIME_TRACKING);
        }
    };

    /**
     * Called for each fused fix. It copies position, bearing and speed into lastPoint and saves
     * it, so a later start can begin from the last known point.
     */
    private void processLocation(Location location) {
        lastPoint.setLat(location.getLatitude());
        lastPoint.setLng(location.getLongitude());
        lastPoint.setCourse(location.getBearing());
        lastPoint.setSpeed(location.getSpeed());
        Pref.ins(ctx).setPoint(lastPoint);

        // Every fix is broadcast, whether available or not, with the action and keys RTracker
        // reads, but only latitude and longitude are included.
        Intent intent = new Intent(RTracker.ACTION_LOCATION);
        intent.putExtra(RTracker.KEY_LAT, lastPoint.getLat());
        intent.putExtra(RTracker.KEY_LNG, lastPoint.getLng());
        sendBroadcast(intent);

        // The Bridge update is the only push made per fix, since server reports come from the loop
        // at its own period.
        if(available) {
            Bridge.ins(ctx).setDriverPoint(lastPoint);
        }
    }

    /**
     * Creating google api client object
     * */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();
    }

    /**
     * Creating location request object
     * */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT); // 10 meters
    }

    /**
     * Method to verify google play services on the device
     * */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS disables location tracking for this service instance.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.e(TAG,"This device is not supported.");
            return false;
        }
        return true;
    }

    /**
     * Starting the location updates
     * */
    protected void startLocationUpdates() {

        // Valid only once the client is connected, which is why it is called from onConnected.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);

    }

    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        try{
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG,"onConnected()");
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG,"onConnectionSuspended()");
        // Reconnecting makes onConnected run again, which requests updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        processLocation(location);
    }

//    Notificaciones

    private void makeNotificationAvailable(){
        Intent notIntent = new Intent(this, ActivityMain.class);
        PendingIntent contIntent = PendingIntent.getActivity(this, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentTitle("Disponible");
        nBuilder.setContentText("Pronto recibirás servicios");
        nBuilder.setContentIntent(contIntent);
        nBuilder.setSmallIcon(R.drawable.ic_ntf_available);
        // Both forms use id 111, so switching between available and in-service replaces the one
        // notification and keeps the service in the foreground.
        startForeground(NOTIFICATION_ID, nBuilder.build());
    }
    private void makeNotificationRace(){
        Intent notIntent = new Intent(this, ActivityProcess.class);
        PendingIntent contIntent = PendingIntent.getActivity(this, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentTitle("En servicio");
        nBuilder.setContentText("Toca para ir");
        nBuilder.setContentIntent(contIntent);
        nBuilder.setSmallIcon(R.drawable.ic_ntf_race);
        startForeground(NOTIFICATION_ID, nBuilder.build());

    }
    private void hideNotification(){
        // Passing true also removes the notification, but the service itself is not stopped.
        stopForeground(true);
    }

}
