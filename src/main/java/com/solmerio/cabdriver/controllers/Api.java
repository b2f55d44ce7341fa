/*
 * Wraps the driver backend's actions for the app. Each public method names an action, adds its
 * arguments and often the driver's last position stored in Pref, sends the request, and passes the
 * parsed reply to a listener. Two transports are used: one shared Http object that carries the
 * session token as a base parameter, and a new Post object per call that is given the cached User.
 * Post replies arrive as raw strings and are parsed here with Gson; a transport error, or any
 * exception while parsing or inside the listener's success call, goes to the listener's error path
 * or to a false result. reload refreshes both the token and the cached user.
 */
package com.solmerio.cabdriver.controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmerio.cabdriver.listeners.L;
import com.solmerio.cabdriver.listeners.LBalance;
import com.solmerio.cabdriver.listeners.LBoolean;
import com.solmerio.cabdriver.listeners.LDots;
import com.solmerio.cabdriver.listeners.LDriver;
import com.solmerio.cabdriver.listeners.LDriverFull;
import com.solmerio.cabdriver.listeners.LFavoriteMonths;
import com.solmerio.cabdriver.listeners.LIModel;
import com.solmerio.cabdriver.listeners.LMessages;
import com.solmerio.cabdriver.listeners.LRace;
import com.solmerio.cabdriver.listeners.LRating;
import com.solmerio.cabdriver.listeners.LRefer;
import com.solmerio.cabdriver.listeners.LReviews;
import com.solmerio.cabdriver.listeners.LWeek;
import com.solmerio.cabdriver.models.Balance;
import com.solmerio.cabdriver.models.DataRegister;
import com.solmerio.cabdriver.models.Dot;
import com.solmerio.cabdriver.models.DriverFull;
import com.solmerio.cabdriver.models.FavoriteMonth;
import com.solmerio.cabdriver.models.First;
import com.solmerio.cabdriver.models.IModel;
import com.solmerio.cabdriver.models.MapRoute;
import com.solmerio.cabdriver.models.Message;
import com.solmerio.cabdriver.models.Parada;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.models.Rating;
import com.solmerio.cabdriver.models.Refer;
import com.solmerio.cabdriver.models.Review;
import com.solmerio.cabdriver.models.User;
import com.solmerio.cabdriver.models.Week;
import com.solmerio.cabdriver.utils.Http;
import com.solmerio.cabdriver.utils.Post;
import com.solmerio.cabdriver.utils.Pref;

import java.util.List;

public class Api {

    public static final boolean DEBUG = false;
    private static final String TAG = "ACS";


    /**
     * The backend root comes from the cab.backend system property and falls back to a built-in
     * default. URL_APP adds "app/" and URL_DRIVER adds "driver/", so the driver path is the root
     * followed by "app/driver/". Every URL below is built by plain concatenation, so the root
     * needs a trailing slash or the segments run together.
     */
    private static final String URL_BASE = System.getProperty("cab.backend", "https://cab-backend.example/");
    private static final String URL_APP = URL_BASE+"app/";
    private static final String URL_DRIVER = URL_APP+"driver/";


    /**
     * The driver path followed by auth.php. login and recover use this constant, and
     * getDataRegister builds the same address again by concatenation.
     */
    private static final String URL_AUTH =URL_DRIVER+"auth.php";

    public static final String URL_TERMS = URL_BASE+"legal.html";

    public static final String URL_DRIVER_UPLOAD = URL_DRIVER +"upload.php";

    /**
     * Ends in "query=", so callers append the search text straight after this prefix.
     */
    public static final String AUTOCOMPLETE_ADDRESS = URL_APP +"autocomplete-address.php?query=";
    public static final String ADDRESS_DETAILS = URL_APP +"address-details.php";
    public static final String FARE_ESTIMATE = URL_APP +"fare-estimate.php";

    /**
     * Created lazily by ins and then reused.
     */
    private static Api instance;

    /**
     * Returns the shared instance and builds it on the first call. The first Context is stored in
     * that instance, so the ctx argument of later calls has no effect.
     */
    public static Api ins(Context ctx){
        if ( instance == null )
            instance = new Api(ctx);
        return instance;
    }

    /**
     * Used for Pref lookups and to construct each Post.
     */
    private Context ctx;
    /**
     * One Gson instance parses every Post reply and also serialises the DriverFull in setExtras.
     */
    private Gson gson;
    /**
     * Shared by every Http-based method. Its default URL is the driver path, and it carries the
     * token registered in reload.
     */
    private Http http;
    /**
     * Snapshot of the stored user, taken by reload and given to each Post through setUser.
     */
    private User user;

    /**
     * The Http default URL is set before reload, so methods that call http.get or http.post
     * without a URL go to the driver path.
     */
    public Api(Context ctx) {
        this.ctx = ctx;
        this.gson = new Gson();
        this.http = new Http();
        this.http.setUrl(URL_DRIVER);
        // reload reads the stored user at once, so Pref must already hold one when the first
        // instance is built.
        reload();
    }



    /**
     * Re-reads the user from Pref and registers its token again as a base parameter on the shared
     * Http. It also replaces the cached user field, so Post-based calls made afterwards send the
     * new user too. getToken is called on whatever Pref returns, so a missing user throws here.
     */
    public void reload(){
        user = Pref.ins(ctx).getUser();
        http.paramBase("token",user.getToken());
    }


    /**
     * Sends the e-mail and clave values with the last position stored in Pref, not a fresh
     * location fix.
     */
    public void login(String email,String clave,final L<User> callback){
        Point point=Pref.ins(ctx).getPoint();
        http.api("login");
        http.param("email",email);
        http.param("clave",clave);
        http.param("lat",point.getLat());
        http.param("lng",point.getLng());
        // Targets URL_AUTH instead of the Http default driver URL, and parses the reply into a
        // User.
        http.get(URL_AUTH, User.class, callback);
    }

    /**
     * Sets the action through an explicit "api" parameter instead of http.api, and also targets
     * URL_AUTH.
     */
    public void recover(String email,final L<IModel> callback){
        http.param("api","recover");
        http.param("email",email);
        http.get(URL_AUTH, IModel.class, callback);
    }

    /**
     * Sends a fixed v value and the stored position to the default driver URL, and reads the reply
     * as a First model.
     */
    public void check(final L<First> callback){
        Point point=Pref.ins(ctx).getPoint();

        http.api("check");
        http.param("v",73);
        http.param("lat",point.getLat());
        http.param("lng",point.getLng());
        http.get(First.class,callback);
    }

    /**
     * "direction" is filled from point.getCourse() and "speed" from point.getSpeed().
     */
    public void sendLocation(Point point, int id_race, final L<IModel> callback){
        // id_race is sent exactly as passed in, and the reply is parsed as IModel.
        http.api("set_location");
        http.param("lat",point.getLat());
        http.param("lng",point.getLng());
        http.param("direction",point.getCourse());
        http.param("speed",point.getSpeed());
        http.param("id_race",id_race);
        http.get(IModel.class, callback);
    }



    /**
     * Calls http.get with no type and no listener, so nothing reports whether the server accepted
     * the token.
     */
    public void sendFirebaseToken(final String token){
        http.api("set_firebase_token");
        http.param("firebase",token);
        http.get();
    }

    public void changeAvailability(boolean activo, final L<IModel> callback){
        Point point=Pref.ins(ctx).getPoint();
        http.api("set_status");
        // The flag is sent as 1 for active and 0 for inactive.
        http.param("activo",activo?1:0);
        // The push token is not an argument; it is read from the frb_token preference, so the
        // value sent is whatever was last stored under that key.
        http.param("firebase", Pref.ins(ctx).getString("frb_token"));
        http.param("lat",point.getLat());
        http.param("lng",point.getLng());
        http.post(IModel.class,callback);
    }

    public void getRaces(final L<List<Race>> callback){
        http.api("get_races");
        // The anonymous TypeToken subclass keeps the List<Race> element type at runtime. Gson
        // needs that type to build Race objects instead of generic maps.
        http.get(new TypeToken<List<Race>>(){}.getType(),callback);
    }

    public void getRace(int id, final L<Race> callback){
        http.api("get_race");
        http.param("id",id);
        http.get(Race.class,callback);
    }

    /**
     * Builds a separate Post against the driver URL with the cached user, asks for one request by
     * id, and parses the raw reply string into a Race.
     */
    public void getRequest(final int id, final LRace callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","get_request");
        post.addParam("id",id);
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                // The try block also covers callback.onSuccess. An exception thrown inside the
                // listener therefore lands in onError after onSuccess has partly run. The other
                // Post handlers below have the same shape.
                try {
                    Race race = gson.fromJson(result,Race.class);
                    callback.onSuccess(race);
                }catch (Exception e){
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                // The transport message is discarded, so listeners only learn that the call
                // failed.
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * Follows the same Post flow as getRequest, but sends only the race id and parses the reply as
     * IModel.
     */
    public void acceptRace(Race race, final LIModel callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","accept_race");
        post.addParam("id",race.getId());
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    IModel iModel=gson.fromJson(result,IModel.class);
                    callback.onSuccess(iModel);
                }catch (Exception e){
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * No success or error handler is registered, so the result of the rejection is never reported.
     */
    public void rejectRace(Race race){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","reject_race");
        post.addParam("id",race.getId());
        post.send();
    }

    /**
     * The three amounts are sent as floats exactly as given. The server's Race reply goes to the
     * LRace listener.
     */
    public void setRaceOtherPayments(int id, float espera, float peaje, float estacionamiento, final LRace callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","set_race_other_payments");
        post.addParam("id",id);
        post.addParam("espera",espera);
        post.addParam("peaje",peaje);
        post.addParam("estacionamiento",estacionamiento);
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    Race race=gson.fromJson(result,Race.class);
                    callback.onSuccess(race);
                }catch (Exception e){
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * Uses the shared Http and the stored position. setRacePlay and setCompleteStop have the same
     * shape and differ only in the action name.
     */
    public void setRacePause(int id, final L<Race> callback){
        Point point=Pref.ins(ctx).getPoint();
        http.param("api","set_race_pause");
        http.param("id",id);
        http.param("lat",point.getLat());
        http.param("lng",point.getLng());
        http.post(Race.class,callback);
    }

    public void setRacePlay(int id, final L<Race> callback){
        Point point=Pref.ins(ctx).getPoint();
        http.param("api","set_race_play");
        http.param("id",id);
        http.param("lat",point.getLat());
        http.param("lng",point.getLng());
        http.post(Race.class,callback);
    }

    public void setCompleteStop(int id, final L<Race> callback){
        Point point=Pref.ins(ctx).getPoint();
        http.param("api","set_complete_stop");
        http.param("id",id);
        http.param("lat",point.getLat());
        http.param("lng",point.getLng());
        http.post(Race.class,callback);
    }

    /**
     * General state change: sends the state string unchanged with the stored position and returns
     * the updated Race.
     */
    public void setRaceState(int id,String state, final L<Race> callback){
        Point point=Pref.ins(ctx).getPoint();
        http.param("api","set_state_race");
        http.param("id",id);
        http.param("state",state);
        http.param("lat",point.getLat());
        http.param("lng",point.getLng());
        http.post(Race.class,callback);
    }

    public void setRaceWaiting(int id, final L<Race> callback){
        // Example: setRaceWaiting(42, cb) sends the action set_state_race with id 42 and state
        // "esperando".
        setRaceState(id,"esperando",callback);
    }

    /**
     * stars is sent as a float and opinion as free text.
     */
    public void reviewRace(int id,float stars,String opinion, final L<IModel> callback){
        http.param("api","review_race");
        http.param("id",id);
        http.param("stars",stars);
        http.param("opinion",opinion);
        http.post(IModel.class,callback);
    }

    /**
     * The cancellation reason goes in the motivo parameter.
     */
    public void cancelRace(int id,String motivo, final L<IModel> callback){
        http.param("api","cancel_race");
        http.param("id",id);
        http.param("motivo",motivo);
        http.post(IModel.class,callback);
    }

    /**
     * Starts a scheduled race by id through Post and passes the resulting Race to the listener.
     */
    public void startProgrammedRace(int id,final LRace callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","start_programmed_race");
        post.addParam("id",id);
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    Race race = gson.fromJson(result,Race.class);
                    callback.onSuccess(race);
                }catch (Exception e){
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * Sends no parameters beyond the action and the Post's user, and parses the reply as
     * DriverFull.
     */
    public void getFullInfo(final LDriverFull callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","get_full_info");
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    DriverFull driver = gson.fromJson(result,DriverFull.class);
                    callback.onSuccess(driver);
                }catch (Exception e){
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * The week index is sent under the semana key. getPaymentsWeekly instead sends it under week
     * and calls a different action.
     */
    public void getPayments(int semana, final LWeek callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","get_payments");
        post.addParam("semana",semana);
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    callback.onSuccess(gson.fromJson(result,Week.class));
                }catch (Exception e){
                    // A parse failure is printed as a stack trace before onError; most other
                    // handlers here drop the exception silently.
                    e.printStackTrace();
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * Sends only the action and the user, and parses the reply as Balance.
     */
    public void getBalance(final LBalance callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","get_balance");
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    callback.onSuccess(gson.fromJson(result,Balance.class));
                }catch (Exception e){
                    e.printStackTrace();
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * Sends the week argument under the week key with the get_payments_weekly action, and parses
     * the reply as Week.
     */
    public void getPaymentsWeekly(int week,final LWeek callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","get_payments_weekly");
        post.addParam("week",week);
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    callback.onSuccess(gson.fromJson(result,Week.class));
                }catch (Exception e){
                    e.printStackTrace();
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * Posts the logout action with the stored position and no listener, so the result is never
     * seen. Neither the cached user nor the Http token is changed here.
     */
    public void logout(){
        Point point=Pref.ins(ctx).getPoint();
        http.param("api","logout");
        http.param("lat",point.getLat());
        http.param("lng",point.getLng());
        http.post();

    }

    /**
     * Passes the whole User to http.paramModel under the data key. The request is posted to
     * register.php under the driver path, and the reply is parsed as a User.
     */
    public void register(User driver, final L<User> callback){
        http.param("api","recover");
        http.paramModel("data",driver);
        http.post(URL_DRIVER+"register.php", User.class,callback);
    }

    /**
     * Posts to auth.php under the driver path and parses the reply as DataRegister.
     */
    public void getDataRegister(final L<DataRegister> callback){
        http.param("api","get_data_register");
        http.post(URL_DRIVER+"auth.php", DataRegister.class,callback);
    }

    /**
     * The DriverFull is serialised with Gson into the data parameter. Any reply that reaches the
     * success handler reports true without reading the body; only a transport error reports false.
     */
    public void setExtras(DriverFull driver,final LBoolean callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","set_extras");
        post.addParam("data",gson.toJson(driver));
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                callback.onBoolean(true);
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onBoolean(false);
            }
        });
        post.send();
    }

    /**
     * Uses the usual Post pattern and parses the reply as a single Rating object.
     */
    public void getRating(final LRating callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.addParam("api","get_rating");
        post.setUser(user);
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    callback.onSuccess(gson.fromJson(result,Rating.class));
                }catch (Exception e){
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * The reply is a JSON array, parsed into a List<Review> through a TypeToken.
     */
    public void getReviews(final LReviews callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.addParam("api","get_reviews");
        post.setUser(user);
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    List<Review> reviews = gson.fromJson(result,new TypeToken<List<Review>>(){}.getType());
                    callback.onSuccess(reviews);
                }catch (Exception e){
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * The reply is parsed into a list of FavoriteMonth entries. A body that is not an array, or
     * any other parse failure, goes to onError.
     */
    public void getFavorites(final LFavoriteMonths callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.addParam("api","get_favorites");
        post.setUser(user);
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    List<FavoriteMonth> months = gson.fromJson(result,new TypeToken<List<FavoriteMonth>>(){}.getType());
                    callback.onSuccess(months);
                }catch (Exception e){
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * The reply is parsed into a list of Message entries. As elsewhere, a failure while parsing or
     * inside onSuccess goes to onError.
     */
    public void getNotifications(final LMessages callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","get_notifications");
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    List<Message> messages = gson.fromJson(result,new TypeToken<List<Message>>(){}.getType());
                    callback.onSuccess(messages);
                }catch (Exception e){
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * Sends the message with the driver's last stored position; the reply is not read.
     */
    public void addEmergencyMessage(String message){
        // The position is read from Pref when the call is made.
        Point point=Pref.ins(ctx).getPoint();
        http.api("add_emergency_message");
        http.param("message",message);
        http.param("lat",point.getLat());
        http.param("lng",point.getLng());
        http.get();
    }

    /**
     * toDrivers chooses the value of the "to" parameter: true sends "driver" and false sends
     * "client".
     */
    public void getRefer(boolean toDrivers, final LRefer callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","get_refer");
        post.addParam("to",toDrivers?"driver":"client");
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    callback.onSuccess(gson.fromJson(result,Refer.class));
                }catch (Exception e){
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * The reply is parsed into a list of Dot entries through a TypeToken.
     */
    public void getDots(final LDots callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.addParam("api","get_dots");
        post.setUser(user);
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    List<Dot> dots = gson.fromJson(result,new TypeToken<List<Dot>>(){}.getType());
                    callback.onSuccess(dots);
                }catch (Exception e){
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * Reports the isSuccess flag of the parsed IModel. If parsing yields null, the call throws
     * inside the try and false is reported.
     */
    public void sendMessageClient(int id_race,String message,final LBoolean callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","send_message_client");
        post.addParam("id_race",id_race);
        post.addParam("message",message);
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    IModel im = gson.fromJson(result,IModel.class);
                    callback.onBoolean(im.isSuccess());
                }catch (Exception e){
                    callback.onBoolean(false);
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onBoolean(false);
            }
        });
        post.send();
    }

    /**
     * Uses the same boolean reporting as sendMessageClient, but sends only the race id.
     */
    public void rateReview(int id_race, final LBoolean callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","rate_review");
        post.addParam("id_race",id_race);
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    IModel im = gson.fromJson(result,IModel.class);
                    callback.onBoolean(im.isSuccess());
                }catch (Exception e){
                    callback.onBoolean(false);
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onBoolean(false);
            }
        });
        post.send();
    }

    /**
     * Uses the same boolean reporting as sendMessageClient, with only the race id as the subject
     * of the report.
     */
    public void reportClient(int id_race, final LBoolean callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","report_client");
        post.addParam("id_race",id_race);
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    IModel im = gson.fromJson(result,IModel.class);
                    callback.onBoolean(im.isSuccess());
                }catch (Exception e){
                    callback.onBoolean(false);
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onBoolean(false);
            }
        });
        post.send();
    }

    /**
     * Sends only nombre, apellido, email and celular; other fields of the passed User are not
     * sent. The returned User goes to the listener, but neither the cached user field nor Pref is
     * updated here, so the old values remain until reload reads Pref again.
     */
    public void editProfile(final User driver, final LDriver callback){
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","edit_profile");
        post.addParam("nombre",driver.getNombre());
        post.addParam("apellido",driver.getApellido());
        post.addParam("email",driver.getEmail());
        post.addParam("celular",driver.getCelular());
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    User d=gson.fromJson(result,User.class);
                    callback.onSuccess(d);
                }catch (Exception e){
                    callback.onError();
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onError();
            }
        });
        post.send();
    }

    /**
     * A transport failure, a malformed body or a null result reports false.
     */
    public void addDestination(int id_race, String address, final LBoolean callback){
        // The position is read before the Post is built, and it is sent as lat and lng next to the
        // typed address.
        Point point=Pref.ins(ctx).getPoint();
        Post post = new Post(ctx);
        post.setUrl(URL_DRIVER);
        post.setUser(user);
        post.addParam("api","add_destination");
        post.addParam("id_race",id_race);
        post.addParam("lat",point.getLat());
        post.addParam("lng",point.getLng());
        post.addParam("address",address);
        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                try{
                    IModel iModel=gson.fromJson(result,IModel.class);
                    callback.onBoolean(iModel.isSuccess());
                }catch (Exception e){
                    callback.onBoolean(false);
                }
            }
        });
        post.onError(new Post.OnError() {
            @Override
            public void error(String message) {
                callback.onBoolean(false);
            }
        });
        post.send();
    }

    /**
     * Unlike addDestination, this goes through the shared Http and returns the updated Race
     * instead of a boolean.
     */
    public void nextWait(int id_race,String address, final L<Race> callback){
        Point point=Pref.ins(ctx).getPoint();
        http.param("api","next_wait");
        http.param("id_race",id_race);
        http.param("lat",point.getLat());
        http.param("lng",point.getLng());
        http.param("address",address);
        http.post(Race.class, callback);
    }

    /**
     * The target is outside the driver path, at ext/map_route.php under the backend root, and no
     * action parameter is set. Origin and destination travel as four separate coordinate
     * parameters.
     */
    public void getMapRoute(Point org,Point dst,final L<MapRoute> callback){
        http.param("org_lat",org.getLat());
        http.param("org_lng",org.getLng());

        http.param("dst_lat",dst.getLat());
        http.param("dst_lng",dst.getLng());

        http.get(URL_BASE+"ext/map_route.php", MapRoute.class, callback);
    }

    /**
     * Each stop adds a pair of indexed keys. With two stops the request carries points[0][lat],
     * points[0][lng], points[1][lat] and points[1][lng]. An empty list adds no points.
     */
    public void getMapRouteMulti(List<Parada> points, final L<MapRoute> callback){
        for( int i = 0;i<points.size();i++){
            Parada point=points.get(i);
            http.param("points["+i+"][lat]",point.getLat());
            http.param("points["+i+"][lng]",point.getLng());
        }
        // Another address built from the backend root instead of the driver path.
        http.get(URL_BASE+"api/map/route", MapRoute.class, callback);
    }

    /**
     * Sends only the action and token, and parses the reply as IModel.
     */
    public void getTodayEarnings(final L<IModel> callback){
        http.param("api","get_today_earnings");
        http.get(IModel.class, callback);
    }
}
