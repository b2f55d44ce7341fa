/*
 * Detail screen for one day: it reads a Day from the launching Intent, lists that day's hours in a
 * RecyclerView and shows the day's date and its gain, total and pay amounts. The adapter gets its
 * items before the views exist, initViews attaches it, and assignValues then fills the header
 * texts from the same Day.
 */
package com.solmerio.cabdriver.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solmerio.cabdriver.Key;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.adapters.AdapterDay;
import com.solmerio.cabdriver.models.Day;
import com.solmerio.cabdriver.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ActivityDay extends Base {

    private TextView mDate;
    private TextView mGain;
    private TextView mTotal;
    private TextView mPay;
    private TextView mGain2;

    private RecyclerView mList;

    private AdapterDay mAdapter;

    private Day day;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_week;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching Intent must carry a Day under Key.DAY; everything below reads from it.
        day = (Day) getIntent().getSerializableExtra(Key.DAY);

        mAdapter = new AdapterDay(this);
        // Items are set before initViews attaches the adapter, so the list is full the first time
        // it lays out.
        mAdapter.setItems(day.getHours());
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

        mList = (RecyclerView) findViewById(R.id.list);

        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setAdapter(mAdapter);

    }

    private void assignValues() {
        //Date
        SimpleDateFormat fmtDate = new SimpleDateFormat("EEEE, dd/MM", Locale.getDefault());
        // getTime is used as epoch milliseconds, the unit Date's constructor expects.
        Date date = new Date(day.getTime());
        mDate.setText(StringUtils.capitalize(fmtDate.format(date)));

        //Gain, total, pay
        mGain.setText(Util.getCoin(stg.getMoneda(), day.getGain()));
        mTotal.setText(Util.getCoin(stg.getMoneda(), day.getTotal()));
        mPay.setText(Util.getCoin(stg.getMoneda(), day.getPay()));
        // The same gain appears in two places in the layout, so both views get the identical
        // formatted value.
        mGain2.setText(Util.getCoin(stg.getMoneda(), day.getGain()));
    }


}
