/*
 * Detail screen for one ride-hour entry taken from the launching Intent: it shows its date, its
 * gain, total and pay amounts, the origin and destination addresses, and a map image. The map URL
 * is built from the destination coordinates using the provider chosen in settings, and the entry's
 * own map URL is then loaded when it has one.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.Acs;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solmerio.cabdriver.Key;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.models.Hour;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.utils.Util;

public class ActivityHour extends Base {

    private TextView mDate;
    private TextView mGain;
    private TextView mTotal;
    private TextView mPay;
    private TextView mGain2;
    private TextView mOrg;
    private TextView mDst;

    private ImageView mMap;

    private Hour hour;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_hour;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching Intent must carry an Hour under Key.HOUR; assignValues reads every field
        // from it.
        hour = (Hour) getIntent().getSerializableExtra(Key.HOUR);

        initViews();
        assignValues();
    }

    /*_______________________________________________________________________________*
     |																				 |
	 |										INIT VIEWS								 |
	 |																				 |
	 *_______________________________________________________________________________*/

    private void initViews() {
        mDate = (TextView) findViewById(R.id.date);
        mGain = (TextView) findViewById(R.id.gain);
        mTotal = (TextView) findViewById(R.id.total);
        mPay = (TextView) findViewById(R.id.pay);
        mGain2 = (TextView) findViewById(R.id.gain2);
        mOrg = (TextView) findViewById(R.id.org);
        mDst = (TextView) findViewById(R.id.dst);

        mMap = (ImageView) findViewById(R.id.map);
    }

    private void assignValues() {
        //Date
        mDate.setText(hour.getDate());

        //Gain, total, pay
        mGain.setText(Util.getCoin(stg.getMoneda(), hour.getGain()));
        mTotal.setText(Util.getCoin(stg.getMoneda(), hour.getTotal()));
        mPay.setText(Util.getCoin(stg.getMoneda(), hour.getPay()));
        mGain2.setText(Util.getCoin(stg.getMoneda(), hour.getGain()));

        //Origin, destination
        mOrg.setText(hour.getOrg().getAddress());
        mDst.setText(hour.getDst().getAddress());

        String url_map;

		Point dst = hour.getDst();

		// The settings flag picks the static map provider; both URLs center on the destination at
		// zoom 18 and 600x600, and %s inserts each coordinate's string form.
		if (stg.isOSM()) {
			url_map = String.format("http://staticmap.openstreetmap.de/staticmap.php?center=%s,%s&zoom=18&size=600x600",
				dst.getLat(), dst.getLng());
		} else {
             url_map = String.format("https://maps.googleapis.com/maps/api/staticmap?center=%s,%s&zoom=18&size=600x600&sensor=false",
                    dst.getLat(), dst.getLng());
        }
        Picasso.with(ctx).load(url_map).into(mMap);

        // With no map URL (as judged by Acs.isEmpty) the placeholder is set; otherwise that URL
        // loads, with the same placeholder shown while loading and if it fails.
        if (Acs.isEmpty(hour.getMapa())) {
            mMap.setImageResource(R.drawable.ph_map);
        } else {
            Picasso.with(ctx)
                    .load(hour.getMapa())
                    .placeholder(R.drawable.ph_map)
                    .error(R.drawable.ph_map)
                    .into(mMap);
        }
    }

}
