/*
 * Shared base activity. It sets the layout chosen by each subclass and loads the Pref and Api
 * singletons together with the stored User and Settings. Subclasses must call super.onCreate
 * before using ctx, pref, api, user or stg, or before finding views.
 */
package com.solmerio.cabdriver.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.models.Settings;
import com.solmerio.cabdriver.models.User;
import com.solmerio.cabdriver.utils.Pref;

public abstract class Base extends AppCompatActivity {
	public static final String TAG = "ACS";
	protected abstract int getLayoutResourceId();


	protected Pref pref;
	public User user;
	protected Api api;
	public Activity ctx;
	public Settings stg;


	@Override public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The content view is set here, so a subclass can call findViewById as soon as
		// super.onCreate returns.
		setContentView(getLayoutResourceId());
		ctx = this;

		pref = Pref.ins(this);
		api = Api.ins(this);


		// user and stg are read once, at creation; changes saved to Pref later are not seen until
		// the activity is recreated.
		user = pref.getUser();
		stg = pref.getSettings();

	}


	@Override protected void onResume() {
		super.onResume();
	}

	/**
	 * The up arrow is handled as a back press for every subclass that shows it.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
