/*
 * Main screen with a navigation drawer. Its header shows the driver's photo, name, vehicle and
 * plate from Base's user. Drawer items and the two bound buttons open other screens through Nav,
 * and back closes an open drawer before leaving the activity.
 */
package com.solmerio.cabdriver.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.utils.Nav;
import com.solmerio.cabdriver.utils.Util;

@SuppressWarnings({"unused", "SameParameterValue", "SpellCheckingInspection"}) public class BaseMenu extends Base implements NavigationView.OnNavigationItemSelectedListener {

	private DrawerLayout mDrawer;
	private Menu mDrawerMenu;

	@Override protected int getLayoutResourceId() {return R.layout.activity_main;}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Binding runs after super.onCreate because that is where Base sets the layout holding the
		// bound views.
		ButterKnife.bind(this);

		mDrawer = findViewById(R.id.drawer_layout);
		NavigationView navView = findViewById(R.id.nav_view);
		navView.setNavigationItemSelectedListener(this);
		mDrawerMenu = navView.getMenu();


		View headerView = navView.getHeaderView(0);
		// Picasso is only asked to load when the photo URL has text after trimming; if the load
		// fails, the placeholder drawable is shown.
		if (user.getFoto() != null && !user.getFoto().trim().isEmpty()) {
			Picasso.with(this).load(user.getFoto()).error(R.drawable.ph_photo_user).into((ImageView) headerView.findViewById(R.id.photo));
		}
		((TextView) headerView.findViewById(R.id.name)).setText(user.getNombreCompleto());
		((TextView) headerView.findViewById(R.id.vehicle)).setText(String.format("%s %s %s", user.getMarca(), user.getModelo(), user.getAno_fabricacion()));
		((TextView) headerView.findViewById(R.id.plate)).setText(user.getPlaca());

		headerView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
			}
		});


		// The version entry is a drawer item whose title is filled in at runtime from
		// Util.getVersionName.
		MenuItem m_version = mDrawerMenu.findItem(R.id.nav_version);
		m_version.setTitle(String.format("Versión %s", Util.getVersionName()));

	}

	@Override public void onBackPressed() {
		if (mDrawer.isDrawerOpen(GravityCompat.START)) {
			mDrawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@OnClick(R.id.open_menu) void __open_menu() {
		mDrawer.openDrawer(GravityCompat.START);
	}

	@OnClick(R.id.scheduled_trips) void __scheduled_trips() {
		Nav.openRaces(ctx);
	}


	// Ids not listed in the switch, such as the version item, open nothing. Every selection still
	// closes the drawer and returns true, so the item is shown as selected.
	@Override public boolean onNavigationItemSelected(@NonNull MenuItem item) {


		switch (item.getItemId()) {


		case R.id.nav_notifications:
			Nav.openNotifications(this);
			break;
		case R.id.nav_payments:
			Nav.openPayments(this);
			break;
		case R.id.nav_scheduled_trips:
			Nav.openRaces(this);
			break;
		case R.id.nav_balance:
			Nav.openBalance(this);
			break;


		case R.id.nav_settings:
			Nav.openSettings(this);
			break;

		}

		mDrawer.closeDrawer(GravityCompat.START);
		return true;

	}
}
