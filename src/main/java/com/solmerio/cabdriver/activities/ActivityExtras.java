/*
 * Lets the driver switch ten vehicle and service options on or off and save them. The driver
 * record is fetched each time the screen opens and kept while it is open. Each option view is
 * selected when its flag is 1; a tap flips the flag in the kept record and redraws every view
 * from it. Save sends the whole kept record, and every click is ignored until a record has loaded.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.AcsButton;

import android.os.Bundle;
import android.view.View;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.listeners.LBoolean;
import com.solmerio.cabdriver.listeners.LDriverFull;
import com.solmerio.cabdriver.models.DriverFull;
import com.solmerio.cabdriver.utils.Util;

public class ActivityExtras extends Base implements View.OnClickListener {

    private View mAireAcondicionado;
    private View mWiFi;
    private View mFactura;
    private View mMascota;
    private View mAeropuerto;
    private View mPlaya;
    private View mCargador;
    private View mCableAuxiliar;
    private View mSillaRuedas;
    private View mMaletas;

    private AcsButton mSave;

    /**
     * One per opening of the screen, so toggles made but never saved are not shown again as the
     * driver's settings.
     */
    private DriverFull driver;

    //______________________________________________________________________________________________

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_extras;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        // The save button shows its loading state while the record is being fetched.
        mSave.setLoading();
        api.getFullInfo(new LDriverFull() {
            @Override
            public void onError() {
                // On failure driver stays null, so every click is ignored and the next opening
                // of this screen fetches again.
                mSave.hideLoading();
                Util.toast(ctx, "Se produjo un error.");
            }

            @Override
            public void onSuccess(DriverFull d) {
                mSave.hideLoading();
                // Kept before setValues, which reads only the field.
                driver = d;
                setValues();
            }
        });
    }

    private void initViews() {
        mAireAcondicionado = findViewById(R.id.aire_acondicionado);
        mWiFi = findViewById(R.id.wifi);
        mFactura = findViewById(R.id.factura);
        mMascota = findViewById(R.id.mascota);
        mAeropuerto = findViewById(R.id.aeropuerto);
        mPlaya = findViewById(R.id.playa);
        mCargador = findViewById(R.id.cargador);
        mCableAuxiliar = findViewById(R.id.cable_auxiliar);
        mSillaRuedas = findViewById(R.id.silla_ruedas);
        mMaletas = findViewById(R.id.maletas);

        mSave = (AcsButton) findViewById(R.id.save);

        mAireAcondicionado.setOnClickListener(this);
        mWiFi.setOnClickListener(this);
        mFactura.setOnClickListener(this);
        mMascota.setOnClickListener(this);
        mAeropuerto.setOnClickListener(this);
        mPlaya.setOnClickListener(this);
        mCargador.setOnClickListener(this);
        mCableAuxiliar.setOnClickListener(this);
        mSillaRuedas.setOnClickListener(this);
        mMaletas.setOnClickListener(this);

        mSave.setOnClickListener(this);
    }

    private void setValues() {

        // Only the value 1 counts as on; 0 or any other number leaves the view unselected.
        mAireAcondicionado.setSelected(driver.getAire_acondicionado() == 1);
        mWiFi.setSelected(driver.getWifi() == 1);
        mFactura.setSelected(driver.getFactura() == 1);
        mMascota.setSelected(driver.getMascota() == 1);
        mAeropuerto.setSelected(driver.getAeropuerto() == 1);
        mPlaya.setSelected(driver.getPlaya() == 1);
        mCargador.setSelected(driver.getCargador() == 1);
        mCableAuxiliar.setSelected(driver.getCable_auxiliar() == 1);
        mSillaRuedas.setSelected(driver.getSilla_ruedas() == 1);
        mMaletas.setSelected(driver.getMaletas() == 1);
    }

    /*_______________________________________________________________________________*
     |																				 |
     |										 ON CLICK								 |
     |																				 |
     *_______________________________________________________________________________*/

    @Override
    public void onClick(View view) {
        // Driver data not loaded yet (still loading or load failed)
        if (driver == null) {
            return;
        }
        switch (view.getId()) {
            // Save is also skipped while driver is null, so an incomplete record is never sent.
            case R.id.save:
                save();
                break;
            case R.id.aire_acondicionado:
                // Flips the flag: 0 becomes 1, and anything else, including 1 or an unexpected 2,
                // becomes 0; setValues then redraws all ten views from the record.
                driver.setAire_acondicionado(driver.getAire_acondicionado() == 0 ? 1 : 0);
                setValues();
                break;
            case R.id.wifi:
                driver.setWifi(driver.getWifi() == 0 ? 1 : 0);
                setValues();
                break;
            case R.id.factura:
                driver.setFactura(driver.getFactura() == 0 ? 1 : 0);
                setValues();
                break;
            case R.id.mascota:
                driver.setMascota(driver.getMascota() == 0 ? 1 : 0);
                setValues();
                break;
            case R.id.aeropuerto:
                driver.setAeropuerto(driver.getAeropuerto() == 0 ? 1 : 0);
                setValues();
                break;
            case R.id.playa:
                driver.setPlaya(driver.getPlaya() == 0 ? 1 : 0);
                setValues();
                break;
            case R.id.cargador:
                driver.setCargador(driver.getCargador() == 0 ? 1 : 0);
                setValues();
                break;
            case R.id.cable_auxiliar:
                driver.setCable_auxiliar(driver.getCable_auxiliar() == 0 ? 1 : 0);
                setValues();
                break;
            case R.id.silla_ruedas:
                driver.setSilla_ruedas(driver.getSilla_ruedas() == 0 ? 1 : 0);
                setValues();
                break;
            case R.id.maletas:
                driver.setMaletas(driver.getMaletas() == 0 ? 1 : 0);
                setValues();
                break;
        }
    }

    private void save() {
        mSave.setLoading();
        // Sends the whole cached record with every flag; a true reply shows a confirmation toast,
        // while false only stops the loading state.
        api.setExtras(driver, new LBoolean() {
            @Override
            public void onBoolean(boolean state) {
                mSave.hideLoading();
                if (state) {
                    Util.toast(ctx, "Guardado correctamente");
                }
            }
        });
    }
}
