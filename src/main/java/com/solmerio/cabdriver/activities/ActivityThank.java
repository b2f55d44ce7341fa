/*
 * Shows a static thank-you screen whose only action is the log-out menu item. Logging out clears
 * the stored session in Pref, reloads Api, closes this screen and opens VSplash.
 */
package com.solmerio.cabdriver.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.utils.Pref;

public class ActivityThank extends AppCompatActivity {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thank);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_thank, menu);
		return true;
	}

	/**
	 * The steps run in a fixed order: stored user data is cleared first, then Api is reloaded, and
	 * only after that is VSplash started. finish() ends this screen so back does not return to it.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.log_out) {
			Pref.ins(this).logOut();
			Api.ins(this).reload();
			finish();
			VSplash.open(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
