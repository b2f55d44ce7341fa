/*
 * Profile screen showing a driver's rating breakdown and offered extras. It fetches a DriverFull
 * from the static `ActivityProfile.getDriver()`, not from fragment arguments, each time the view
 * is built. The activity must therefore have a driver ready before this view is created. Five
 * progress bars with counts cover ratings 5 down to 1. Ten icons are fully opaque when their flag
 * equals 1 and dimmed otherwise.
 */
package com.solmerio.cabdriver.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.activities.ActivityProfile;
import com.solmerio.cabdriver.models.DriverFull;

public class FragmentProfile extends Fragment {
    private Context ctx;
    private ProgressBar mBar5, mBar4, mBar3, mBar2, mBar1;
    private TextView mBar5Txt, mBar4Txt, mBar3Txt, mBar2Txt, mBar1Txt;
    /**
     * Each view's alpha shows whether the driver offers that extra.
     */
    private View mExtAireAcondicionado, mExtWifi, mExtFactura, mExtMascota, mExtAeropuerto, mExtPlaya, mExtCargador, mExtCableAuxiliar, mExtSillaDeRuedas, mExtMaletas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ctx = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        mBar5 = (ProgressBar) v.findViewById(R.id.bar_5);
        mBar5Txt = (TextView) v.findViewById(R.id.bar_5_txt);
        mBar4 = (ProgressBar) v.findViewById(R.id.bar_4);
        mBar4Txt = (TextView) v.findViewById(R.id.bar_4_txt);
        mBar3 = (ProgressBar) v.findViewById(R.id.bar_3);
        mBar3Txt = (TextView) v.findViewById(R.id.bar_3_txt);
        mBar2 = (ProgressBar) v.findViewById(R.id.bar_2);
        mBar2Txt = (TextView) v.findViewById(R.id.bar_2_txt);
        mBar1 = (ProgressBar) v.findViewById(R.id.bar_1);
        mBar1Txt = (TextView) v.findViewById(R.id.bar_1_txt);

        mExtAireAcondicionado = (View) v.findViewById(R.id.ext_aire_acondicionado);
        mExtWifi = (View) v.findViewById(R.id.ext_wifi);
        mExtFactura = (View) v.findViewById(R.id.ext_factura);
        mExtMascota = (View) v.findViewById(R.id.ext_mascota);
        mExtAeropuerto = (View) v.findViewById(R.id.ext_aeropuerto);
        mExtPlaya = (View) v.findViewById(R.id.ext_playa);
        mExtCargador = (View) v.findViewById(R.id.ext_cargador);
        mExtCableAuxiliar = (View) v.findViewById(R.id.ext_cable_auxiliar);
        mExtSillaDeRuedas = (View) v.findViewById(R.id.ext_silla_de_ruedas);
        mExtMaletas = (View) v.findViewById(R.id.ext_maletas);

        // Must follow all lookups so the fields are set. It runs on every view creation, so the
        // screen reflects the driver at that moment.
        assignValues();

        return v;
    }

    private void assignValues(){
        DriverFull driver = ActivityProfile.getDriver();

        // Each rating has two values: the `_bar` value sets the bar's fill against the max set in
        // the layout, and the `_num` value is the count shown.
        mBar5.setProgress(driver.getRating_5_bar());
        // `String.valueOf` is needed because `setText(int)` would treat the number as a string
        // resource id.
        mBar5Txt.setText(String.valueOf(driver.getRating_5_num()));
        mBar4.setProgress(driver.getRating_4_bar());
        mBar4Txt.setText(String.valueOf(driver.getRating_4_num()));
        mBar3.setProgress(driver.getRating_3_bar());
        mBar3Txt.setText(String.valueOf(driver.getRating_3_num()));
        mBar2.setProgress(driver.getRating_2_bar());
        mBar2Txt.setText(String.valueOf(driver.getRating_2_num()));
        mBar1.setProgress(driver.getRating_1_bar());
        mBar1Txt.setText(String.valueOf(driver.getRating_1_num()));

        // Only exactly 1 counts as offered. For example, 1 gives alpha 1.0, while 0 or any other
        // value gives 0.3.
        mExtAireAcondicionado.setAlpha(driver.getAire_acondicionado() == 1 ? 1 : 0.3f);
        mExtWifi.setAlpha(driver.getWifi() == 1 ? 1 : 0.3f);
        mExtFactura.setAlpha(driver.getFactura() == 1 ? 1 : 0.3f);
        mExtMascota.setAlpha(driver.getMascota() == 1 ? 1 : 0.3f);
        mExtAeropuerto.setAlpha(driver.getAeropuerto() == 1 ? 1 : 0.3f);
        mExtPlaya.setAlpha(driver.getPlaya() == 1 ? 1 : 0.3f);
        mExtCargador.setAlpha(driver.getCargador() == 1 ? 1 : 0.3f);
        mExtCableAuxiliar.setAlpha(driver.getCable_auxiliar() == 1 ? 1 : 0.3f);
        mExtSillaDeRuedas.setAlpha(driver.getSilla_ruedas() == 1 ? 1 : 0.3f);
        mExtMaletas.setAlpha(driver.getMaletas() == 1 ? 1 : 0.3f);
    }


}
