package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps add-on's MyLocationOverlay: the add-on is not available here.
 * Draws nothing; it listens to the context's LocationManager, keeps the latest fix as a GeoPoint
 * and runs the runOnFirstFix runnables on the first fix, on the main looper.
 */
public class MyLocationOverlay extends Overlay {

	private static final String TAG = "MyLocationOverlay";

	private final Context context;
	private final MapView mapView;
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private GeoPoint myLocation;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onFix(location);
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	/**
	 * Listens on every enabled provider. Returns true when at least one provider took the
	 * listener.
	 */
	public boolean enableMyLocation() {
		LocationManager locationManager = locationManager();
		if (locationManager == null) {
			Log.w(TAG, "No LocationManager");
			return false;
		}
		boolean listening = false;
		for (String provider : locationManager.getProviders(true)) {
			try {
				locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
				listening = true;
			} catch (SecurityException e) {
				Log.w(TAG, "No permission for provider " + provider, e);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "Cannot use provider " + provider, e);
			}
		}
		return listening;
	}

	/** Stops listening; the last fix is kept. */
	public void disableMyLocation() {
		LocationManager locationManager = locationManager();
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
		}
	}

	/**
	 * Runs the runnable now and returns true when a fix is already known; otherwise keeps it for
	 * the first fix and returns false.
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		if (myLocation != null) {
			runnable.run();
			return true;
		}
		firstFixRunnables.add(runnable);
		return false;
	}

	/** The latest fix, or null before any. */
	public GeoPoint getMyLocation() {
		return myLocation;
	}

	private void onFix(Location location) {
		boolean first = myLocation == null;
		myLocation = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
		if (first) {
			List<Runnable> runnables = new ArrayList<Runnable>(firstFixRunnables);
			firstFixRunnables.clear();
			for (Runnable runnable : runnables) {
				runnable.run();
			}
		}
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}
