/*
 * Fare estimator: the user picks an origin and a destination, either from address autocomplete
 * suggestions or from a map picker. Both paths store the point, show its address in the matching
 * field and call calculate. calculate runs only when both points exist; it posts their coordinates
 * to the fare service and shows the returned value as a price. The points live in static fields,
 * so they survive this Activity being closed and are restored into the fields the next time it
 * opens.
 */
package com.solmerio.cabdriver.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.adapters.AdapterAutocomplete;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.models.IModel;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.utils.Nav;
import com.solmerio.cabdriver.utils.Post;
import com.solmerio.cabdriver.utils.Util;

public class ActivityCalculator extends Base implements View.OnClickListener {

    /**
     * Request codes sent to the map picker so onActivityResult knows which field the returned
     * point belongs to.
     */
    public static final int REQUEST_FROM = 55;
    public static final int REQUEST_TO = 56;

    private AdapterAutocomplete mAUOrigin;

    private AdapterAutocomplete mAUDestination;

    private AutoCompleteTextView actvOrigin;
    private AutoCompleteTextView actvDestination;

    private TextView tvPrice;
    private View mPriceCont;

    /**
     * Static, so the chosen points are shared by every instance and outlive this one; onCreate
     * writes them back into the text fields.
     */
    private static Point origen;
    private static Point destino;

    /**
     * Holds the server's value string from the last successful estimate; it starts empty until one
     * succeeds.
     */
    private String fare = "";

    //______________________________________________________________________________________________

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_calculator;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAUOrigin = new AdapterAutocomplete(this);
        // The listener reads actvOrigin when a suggestion is picked, which happens after onCreate
        // has assigned the field below, so registering it first is fine.
        mAUOrigin.onSelected(new AdapterAutocomplete.OnSelectedListener() {
            @Override
            public void onSelected(Point p) {
                origen = p;
                actvOrigin.setText(origen.getAddress());
                // Moves the caret after the inserted address and drops focus from the field before
                // the new estimate is requested.
                actvOrigin.setSelection(actvOrigin.getText().length());
                actvOrigin.clearFocus();

                calculate();
            }
        });

        mAUDestination = new AdapterAutocomplete(this);
        mAUDestination.onSelected(new AdapterAutocomplete.OnSelectedListener() {
            @Override
            public void onSelected(Point p) {
                destino = p;
                actvDestination.setText(destino.getAddress());
                actvDestination.setSelection(actvDestination.getText().length());
                actvDestination.clearFocus();

                calculate();
            }
        });

        actvOrigin = (AutoCompleteTextView) findViewById(R.id.actvOrigin);
        actvOrigin.setAdapter(mAUOrigin);

        actvDestination = (AutoCompleteTextView) findViewById(R.id.actvDestination);
        actvDestination.setAdapter(mAUDestination);

        // Restores points kept from an earlier visit; no estimate is requested here, so the price
        // stays hidden until a point changes.
        if (origen != null) {
            actvOrigin.setText(origen.getAddress());
        }
        if (destino != null) {
            actvDestination.setText(destino.getAddress());
        }

        mPriceCont = findViewById(R.id.price_cont);
        tvPrice = (TextView) findViewById(R.id.tvPrice);

        findViewById(R.id.choose_from).setOnClickListener(this);
        findViewById(R.id.choose_to).setOnClickListener(this);
        findViewById(R.id.calculate).setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result replaces a point; a cancelled pick keeps whatever point was there
        // before.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                // RESULTADO ORIGEN
                case REQUEST_FROM:
                    // The extra key "point" is the same string as Key.POINT; the result is
                    // expected to carry a Point under it.
                    origen = (Point) data.getSerializableExtra("point");

                    actvOrigin.setText(origen.getAddress());
                    actvOrigin.setSelection(actvOrigin.getText().length());
                    actvOrigin.clearFocus();

                    calculate();
                    break;


                // RESULTADO DESTINO
                case REQUEST_TO:
                    destino = (Point) data.getSerializableExtra("point");

                    actvDestination.setText(destino.getAddress());
                    actvDestination.setSelection(actvDestination.getText().length());
                    actvDestination.clearFocus();

                    calculate();
                    break;

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.choose_from:
                // Passes the current origin, which may still be null, to the map picker along with
                // the request code.
                Nav.openMap(this, REQUEST_FROM, origen);
                break;

            case R.id.choose_to:
                Nav.openMap(this, REQUEST_TO, destino);
                break;

            case R.id.calculate:
                calculate();
                break;

        }
    }

    //________________________________________________________________________________ CALCULATE _//

    private void calculate() {
        // Hidden first, so a stale fare never stays on screen while a new request runs or when a
        // point is missing.
        mPriceCont.setVisibility(View.GONE);

        // With only one point chosen, the call simply clears the price and returns.
        if (origen == null || destino == null) {
            return;
        }

        Util.hideKeyboard(this);

        Post post = new Post(this);
        post.setUrl(Api.FARE_ESTIMATE);

        // Sends origin and destination as four separate coordinate params: o_lat, o_lng, d_lat and
        // d_lng.
        post.addParam("o_lat", origen.getLat());
        post.addParam("o_lng", origen.getLng());
        post.addParam("d_lat", destino.getLat());
        post.addParam("d_lng", destino.getLng());

        post.setLoading("Calculando tarifa...");
        post.setError();

        post.onSuccess(new Post.OnSuccess() {
            @Override
            public void success(String result) {
                // The JSON reply is parsed into IModel; on success its value is a number in string
                // form, for example "12.5" becomes 12.5f and is shown with the settings currency,
                // otherwise the server's message is toasted.
                IModel r = new Gson().fromJson(result, IModel.class);
                if (r.isSuccess()) {
                    fare = r.getIValue();
                    tvPrice.setText(Util.getCoin(stg.getMoneda(), Float.parseFloat(r.getIValue())));
                    mPriceCont.setVisibility(View.VISIBLE);
                } else {
                    Util.toast(ctx, r.getIMessage());
                }
            }
        });

        post.send();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up arrow behaves exactly like the back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
