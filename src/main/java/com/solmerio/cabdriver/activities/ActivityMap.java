/*
 * Lets the driver pick a place by moving a map, then returns it to the caller. The starting point
 * comes from the "point" intent extra, or from the point stored in Pref when the extra is absent.
 * A setting decides whether the map is OSM or Google. Each move of the map centre writes new
 * coordinates into the shared point field, and the address follows once the reverse lookup
 * answers. Choosing sends that same point object back.
 */
package com.solmerio.cabdriver.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.utils.Maps;
import com.solmerio.cabdriver.utils.Pref;
import com.solmerio.cabdriver.utils.mep.interfaces.IMep;
import com.solmerio.cabdriver.utils.mep.listeners.MepListener;
import com.solmerio.cabdriver.utils.mep.providers.MepGM;
import com.solmerio.cabdriver.utils.mep.providers.MepOSM;

public class ActivityMap extends Base
{
    @BindView(R.id.map_cont) RelativeLayout _map_cont;
    @BindView(R.id.address) TextView _address;

    private IMep map;
    private Point point= new Point();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra key is the same one __choose uses for the result, so a caller can pass back a
        // previous pick.
        point= (Point) getIntent().getSerializableExtra("point");
        if(point==null)
            point= Pref.ins(ctx).getPoint();

        map= stg.isOSM() ? new MepOSM(this) : new MepGM(this);
        map.initialize(savedInstanceState, _map_cont, point, new MepListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onCenterChanged(double lat, double lng) {
                point.setLat(lat);
                point.setLng(lng);
                // The label shows the loading text until the address lookup calls back; until then
                // the point keeps its old address.
                _address.setText(R.string.loading);
                Maps.getCompleteAddressString(ctx, point, new Maps.OnString() {
                    @Override
                    public void onString(String value) {
                        point.setAddress(value);
                        _address.setText(value);
                    }
                });
            }
        });
    }

    @OnClick(R.id.location)
    void __location(){
        // Recentres on the point stored in Pref, not on the point the screen started with.
        map.setCenter(Pref.ins(ctx).getPoint());
    }

    @OnClick(R.id.choose)
    void __choose()
    {
        Intent i= new Intent();
        i.putExtra("point", point);
        setResult(RESULT_OK, i);
        finish();
    }
}
