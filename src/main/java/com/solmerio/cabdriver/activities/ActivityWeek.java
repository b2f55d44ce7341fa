/*
 * Shows one Week passed in through the intent: its date, its amounts formatted in the user's
 * currency, and a list of its days. onCreate reads the extra, fills the adapter, then initViews
 * attaches it to the RecyclerView and assignValues writes the text fields.
 */
package com.solmerio.cabdriver.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.adapters.AdapterWeek;
import com.solmerio.cabdriver.models.Week;
import com.solmerio.cabdriver.utils.Util;

public class ActivityWeek extends Base {
	private RecyclerView mList;
	private AdapterWeek mAdapter;
	private Week week;
	private TextView mDate, mGain, mTotal, mPay, mGain2;

	@Override protected int getLayoutResourceId() {return R.layout.activity_week;}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Expects a Serializable Week under the key "week"; without it week is null and the next
		// line throws.
		week = (Week) getIntent().getSerializableExtra("week");
		// The adapter is created and filled before initViews runs, because initViews hands
		// mAdapter to the RecyclerView.
		mAdapter = new AdapterWeek(this);
		mAdapter.setItems(week.getDays());
		initViews();
		assignValues();
	}

	private void initViews() {
		mDate = findViewById(R.id.date);
		mGain = findViewById(R.id.gain);
		mTotal = findViewById(R.id.total);
		mPay = findViewById(R.id.pay);
		mGain2 = findViewById(R.id.gain2);
		mList = findViewById(R.id.list);
		mList.setLayoutManager(new LinearLayoutManager(this));
		mList.setAdapter(mAdapter);
	}

	/**
	 * Every amount is formatted with the currency from the Settings that Base loaded. The gain
	 * appears twice, in mGain and in mGain2.
	 */
	private void assignValues() {
		mDate.setText(week.getDate());
		mGain.setText(Util.getCoin(stg.getMoneda(), week.getGain()));
		mTotal.setText(Util.getCoin(stg.getMoneda(), week.getTotal()));
		mPay.setText(Util.getCoin(stg.getMoneda(), week.getPay()));
		mGain2.setText(Util.getCoin(stg.getMoneda(), week.getGain()));
	}
}
