/*
 * Asks for the location and storage permissions before the app continues. The use-location button
 * starts the request through Dexter. If every permission is granted it opens VSplash, and
 * otherwise it shows a toast and closes. The recover view simply closes the activity.
 */
package com.solmerio.cabdriver.activities;

import acs.utils.AcsButton;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.adapters.AdapterBalance;
import com.solmerio.cabdriver.models.Balance;
import com.solmerio.cabdriver.utils.Util;

public class ActivityUseLocation extends Base implements View.OnClickListener{

	private TextView recover;
	private AdapterBalance mAdapter;
	private AcsButton btnUse;
	private Balance balance;

	@Override protected int getLayoutResourceId() {return R.layout.activity_uselocation;}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new AdapterBalance(this);

		btnUse = findViewById(R.id.btnUseLocation);
		recover= findViewById(R.id.recover);

		btnUse.setOnClickListener(this);

		recover.setOnClickListener(this);

	}

	private void initViews() {}

	/**
	 * Builds the permission list for the running API level and requests all of it in one Dexter
	 * check.
	 */
	private void go(){
		String[] permissions;
		// Background location only exists as a separate permission from API 29 on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			permissions = new String[]{
					"android.permission.ACCESS_FINE_LOCATION",
					"android.permission.ACCESS_COARSE_LOCATION",
					"android.permission.ACCESS_BACKGROUND_LOCATION",
					"android.permission.READ_EXTERNAL_STORAGE",
					"android.permission.WRITE_EXTERNAL_STORAGE"
			};
		} else {
			permissions = new String[]{
					"android.permission.ACCESS_FINE_LOCATION",
					"android.permission.ACCESS_COARSE_LOCATION",
					"android.permission.READ_EXTERNAL_STORAGE",
					"android.permission.WRITE_EXTERNAL_STORAGE"
			};
		}
		// ctx is set in Base.onCreate, so this must only run after onCreate, which is guaranteed
		// because it is reached from a click.
		Dexter.withActivity(ctx)
				.withPermissions(permissions).withListener(
						new BaseMultiplePermissionsListener() {
							@Override public void onPermissionsChecked(MultiplePermissionsReport report) {
								// All permissions must be granted, background location included on
								// API 29 and later. A single denial ends the activity instead of
								// opening VSplash.
								if (report.areAllPermissionsGranted()) {
									VSplash.open(ctx);
								} else {
									Util.toast(ctx, "Debes aceptar los permisos");
									finish();
								}
							}
						}
						).check();
	}

	/**
	 * The two view ids are the only ones given this listener in onCreate; any other id falls
	 * through and does nothing.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()){
			case R.id.btnUseLocation:
				go();
				break;
			case R.id.recover:
				finish();
				break;
		}
	}
}
