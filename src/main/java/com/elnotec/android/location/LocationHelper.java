package com.elnotec.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelper {

	/**
	 * The newest last known location of all the LocationManager's providers, or null when none
	 * has one.
	 */
	public static Location getLatestLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location latestLocation = null;
		for (String provider : locationManager.getProviders(false)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (latestLocation == null || location.getTime() > latestLocation.getTime())) {
				latestLocation = location;
			}
		}
		return latestLocation;
	}
}
