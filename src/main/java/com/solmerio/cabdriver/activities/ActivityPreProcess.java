/*
 * Checks a race, given by its "id" extra, before starting it, and closes itself when the race no
 * longer applies. getRace loads the race into an AcsBox that shows loading, an error with retry,
 * or a start prompt. A scheduled race goes on to initRace if it is due within five minutes or the
 * driver confirms it. initRace asks the API to start the race, then cancels notifications 105 and
 * 106, passes the race to FTracker and closes.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.AcsBox;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.functions.FTracker;
import com.solmerio.cabdriver.listeners.LL;
import com.solmerio.cabdriver.listeners.LRace;
import com.solmerio.cabdriver.models.Race;
import com.solmerio.cabdriver.utils.Util;

public class ActivityPreProcess extends Base
{
    private int id_race;
    private AcsBox mBox;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_preprocess;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mBox= (AcsBox) findViewById(R.id.box);
        // A missing extra reads as 0, which closes the screen at once.
        id_race= getIntent().getIntExtra("id", 0);

        if(id_race==0){
            finish();
        }else{
            getRace();
        }
    }

    private void getRace(){
        mBox.setLoading();
        api.getRace(id_race, new LL<Race>() {
            @Override
            public void onError(String msg) {
                mBox.setErrorTitle("Error");
                mBox.setErrorSubtitle("No se pudo obtener el Servicio");
                mBox.setButtonText("Reintentar");
                mBox.setError();
                // Each failure registers the retry again, so a tap repeats the same request.
                mBox.onRetryng(new AcsBox.OnRetryng() {
                    @Override
                    public void onRetryng() {
                        getRace();
                    }
                });
            }

            @Override
            public void onSuccess(final Race r) {
                // An id of 0 with no schedule means there is nothing to start; only a race whose
                // estado is "programado" goes further.
                if( r.getId()==0 && !r.isProgramado() ){
                    finish();
                }else if("programado".equals(r.getEstado())){
                    // Minutes until the scheduled time, cut toward zero. At 4 min 59 s ahead, diff
                    // is 299000 ms and min is 4, so the race starts now. A time already past gives
                    // a negative value and also starts it.
                    long diff= r.getFecha_programado() - System.currentTimeMillis();
                    long min= (diff/1000)/60;
                    if(min<5){
                        initRace(r);
                    }else {
                        mBox.setErrorTitle("Servicio programado para:");
                        mBox.setErrorSubtitle(String.format("%s (%s)", DateUtils.getRelativeTimeSpanString(r.getFecha_programado()), DateFormat.format("dd-MM-yyyy hh:mm a", r.getFecha_programado())));
                        mBox.setButtonText("Iniciar ya!");
                        mBox.setError();
                        // The box's retry button serves as "start now", so the driver can begin
                        // before the five-minute mark.
                        mBox.onRetryng(new AcsBox.OnRetryng() {
                            @Override
                            public void onRetryng() {
                                initRace(r);
                            }
                        });
                    }
                }else{
                    // Any other state closes the screen with a toast saying the race has changed.
                    finish();
                    Util.toast(ctx, "El servicio ha cambiado");
                }
            }
        });
    }

    private void initRace(final Race r){
        mBox.setLoading();
        api.startProgrammedRace( r.getId(), new LRace() {
            @Override
            public void onError() {
                mBox.setErrorTitle("Error");
                mBox.setErrorSubtitle("No se pudo iniciar el Servicio");
                mBox.setButtonText("Reintentar");
                mBox.setError();
                mBox.onRetryng(new AcsBox.OnRetryng() {
                    @Override
                    public void onRetryng() {
                        initRace(r);
                    }
                });
            }

            @Override
            public void onSuccess(Race race) {
                Util.cancelNotification(ctx, 105);
                Util.cancelNotification(ctx, 106);
                FTracker.initRace(ctx, race);
                finish();
            }
        });
    }
}
