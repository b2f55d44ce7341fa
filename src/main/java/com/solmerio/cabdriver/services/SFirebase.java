/*
 * Handles push messages for a logged-in driver, where each payload carries a JSON Message under
 * the "message" key and its type decides the action. Request and race-start types fetch the race
 * from Api, then open the requests screen, set an alarm or start tracking through FTracker.
 * Cancel, edit and client-message types act only on the race FTracker currently holds, and send an
 * app broadcast so open screens can react. Any other type becomes a plain notification, and every
 * notification goes through one builder method on channel ID04 under a per-kind id, so a newer one
 * replaces the older one of the same kind.
 */
package com.solmerio.cabdriver.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.activities.ActivityNotifications;
import com.solmerio.cabdriver.activities.ActivityProcess;
import com.solmerio.cabdriver.activities.ActivityRequests;
import com.solmerio.cabdriver.activities.VSplash;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.functions.FAlarm;
import com.solmerio.cabdriver.functions.FTracker;
import com.solmerio.cabdriver.listeners.LL;
import com.solmerio.cabdriver.listeners.LRace;
import com.solmerio.cabdriver.models.Message;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.utils.Pref;
import com.solmerio.cabdriver.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SFirebase extends FirebaseMessagingService {
    private static final String TAG = "ACS.SFirebase";

    private static final String REQUEST = "request";//Cuando el cliente solicita un servicio
    private static final String INIT_RACE = "init_race";//Cuando se inicia un servicio
    private static final String RACE_CANCELED = "race_canceled";//Cuando se cancela un servicio
    private static final String RACE_EDITED = "race_edited";//Cuando se modifica un servicio
    private static final String MESSAGE_CLIENT = "message_client";//Mensaje enviado desde el cliente

    /**
     * Set to this service at the start of every message so the asynchronous Api callbacks below
     * can still use it after onMessageReceived returns.
     */
    private Context ctx;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        ctx = this;

        // Messages that arrive while no user is logged in are dropped without any notification.
        if (!Pref.ins(ctx).getUser().logged()) {
            Log.e(TAG,"Ha llegado notificacion, usuario no logeado");
            return;
        }
        Map<String, String> data = remoteMessage.getData();
        String json_message = data.get("message");

        Gson gson = new Gson();
        Message msg=gson.fromJson(json_message,Message.class);

        Log.i(TAG,String.format("Type: %s - Title: %s - Content: %s",msg.getType(),msg.getTitle(),msg.getContent()));

        switch (msg.getType()){
            // For a request, the title field carries the race id, not display text.
            case REQUEST:
                newRequest(Util.getInt(msg.getTitle()));
                break;
            case INIT_RACE:
                int id_race = Integer.valueOf(msg.getTitle());

                //Obtener los datos del servicio inicializado
                Api.ins(this).getRace(id_race, new LL<Race>() {
                    @Override
                    public void onSuccess(Race race) {
                        // An id of 0 or below means no race came back. A scheduled race only gets
                        // an alarm for later, a race already in state iniciado starts tracking at
                        // once, and any other state is ignored.
                        if (race.getId() > 0) {
                            if (race.isProgramado()) {
                                //Set alarm to notify
                                FAlarm.setAlarm(ctx,race);
                            }else if(race.getEstado().equals("iniciado")){
                                FTracker.initRace(ctx, race);
                            }

                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
                break;
            case RACE_CANCELED:
                // Cancellations are ignored unless the device is tracking a race.
                if (FTracker.inRace()) {
                    raceCanceled(Integer.valueOf(msg.getTitle()), msg.getContent());
                }
                break;
            case RACE_EDITED:
                raceEdited(Util.getInt(msg.getTitle()));
                break;
            case MESSAGE_CLIENT:
                Race race = FTracker.getRace();
                // Client messages matter only during a race. The notification opens
                // ActivityProcess, and the broadcast lets an open screen show the title and
                // content.
                if (race != null) {
                    Intent intent = new Intent(this, ActivityProcess.class);
                    sendNotification(intent, 102, msg.getTitle(), msg.getContent());
                    intent = new Intent("com.solmerio.cabdriver.MESSAGE_CLIENT");
                    intent.putExtra("title", msg.getTitle());
                    intent.putExtra("content", msg.getContent());
                    sendBroadcast(intent);
                }
                break;
            default:
                sendNotification(msg.getTitle(), msg.getContent());
                break;
        }
    }

    /**
     * Fetches the full request for id_race and, on success, wraps it in a one-element list for
     * ActivityRequests. A failed lookup ends in the empty onError, so nothing is shown.
     */
    private void newRequest(int id_race){
        Api.ins(ctx).getRequest(id_race, new LRace() {
            @Override
            public void onSuccess(Race race) {
                if(race.isSuccess()){
                    Log.e(TAG,"newRequest(...Success");
                    List<Race> races = new ArrayList<>();
                    races.add(race);
                    ActivityRequests.init(ctx,races);
                }else{
                    onError();
                }
            }

            @Override
            public void onError() {
                //TODO notificacion en caso de no existir carrera id_race
            }
        });
    }

    /**
     * Acciones en caso que la carrera actual en el dispositivo ha sido cancelada
     */
    private void raceCanceled(int id, String motivo) {
        Race race = FTracker.getRace();
        Log.i(TAG, String.format("acs_admin raceCanceled id: %s - motivo: %s", id, motivo));

        if (race != null) {
            // The cancel applies only when its id matches the race being tracked, so a cancel for
            // some other race leaves the current one running.
            if (race.getId() == id) {
                FTracker.endRace(this);
                Intent intent = new Intent("com.solmerio.cabdriver.RACE_CANCELED");
                intent.putExtra("message", motivo);
                sendBroadcast(intent);

                // For example, motivo "acs_admin" gives the administrator text, while any other
                // value, null included, gives the passenger text. The text is saved under
                // msg_race_cancel for a screen to read later.
                String msg = "acs_admin".equals(motivo) ? "El administrador ha cancelado el servicio." : "El pasajero ha cancelado el servicio.";
                Pref.ins(ctx).setString("msg_race_cancel", msg);
                sendNotification(106, "Servicio cancelado", msg);
                intent = new Intent(ctx, ActivityProcess.class);
                // NEW_TASK is required because the activity is started from a service context, not
                // from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        }
    }

    private void raceEdited(int id){
        Race race = FTracker.getRace();
        // The edit broadcast goes out only for the matching current race, but the notification
        // below is posted in every case.
        if(race != null){
            if(race.getId() == id){
                Intent intent = new Intent("com.solmerio.cabdriver.RACE_EDITED");
                sendBroadcast(intent);
            }
        }
        sendNotification(107,getString(R.string.race_edited_tit),getString(R.string.race_edited_con));
    }

    private void sendNotification(Intent intent,int id,String msgTitle,String msgBody){
        // CLEAR_TOP reuses an instance of the target activity already in the task by closing the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification aimed at the same
        // activity updates the existing PendingIntent instead of creating a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = "ID04";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,channelId)
                .setSmallIcon(R.drawable.ic_ntf_race)
                .setContentTitle(msgTitle)
                .setContentText(msgBody)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //Para android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, "TT01", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(id, notificationBuilder.build());
    }

    /**
     * Opens VSplash when tapped and is used for cancel (106) and edit (107).
     */
    private void sendNotification(int id,String tit, String cont) {
        sendNotification(new Intent(this, VSplash.class),id,tit,cont);
    }

    /**
     * Fallback for untyped messages, always under id 101 and opening ActivityNotifications.
     */
    private void sendNotification(String msgTitle, String msgBody) {
        sendNotification(new Intent(this, ActivityNotifications.class),101,msgTitle,msgBody);
    }
}
