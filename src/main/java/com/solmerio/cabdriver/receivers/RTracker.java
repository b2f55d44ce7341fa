/*
 * Passes location broadcasts to one in-process listener. onReceive reads the lat and lng extras
 * into a new Point and hands it to the OnLocationListener last registered through onLocation(...).
 */
package com.solmerio.cabdriver.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmerio.cabdriver.models.Point;

public class RTracker extends BroadcastReceiver {
	private static final String TAG = "ACS";
	public static final String ACTION_LOCATION = "com.solmerio.cabdriver.LOCATION";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LNG = "lng";

	private OnLocationListener callback;

	@Override
	public void onReceive(Context context, Intent data) {
		// With no listener set, the fix is dropped, and a missing extra reads as 0.0.
		if(callback!=null){
			Point point=new Point();
			point.setLat(data.getDoubleExtra(KEY_LAT, 0.0));
			point.setLng(data.getDoubleExtra(KEY_LNG, 0.0));
			callback.onLocation(point);
		}
	}

	public interface OnLocationListener{
		void onLocation(Point point);
	}

	/**
	 * Replaces any earlier listener, and passing null stops delivery.
	 */
	public void onLocation(OnLocationListener callback){
		this.callback=callback;
	}

}
