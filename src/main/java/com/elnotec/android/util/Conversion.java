/*
 * Converts Android locations and raw coordinates to map GeoPoints in microdegrees, formats a
 * distance in meters as a metric or imperial label, and derives a key string from a URL's hash
 * code.
 */
package com.elnotec.android.util;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.net.URL;
import java.text.DecimalFormat;

public class Conversion {

	public static GeoPoint locationToGeoPoint(Location location) {
		// Degrees are scaled by one million and truncated, so 40.7128 gives 40712800.
		int e6Lat = (int) (location.getLatitude() * 1e6);
		int e6Long = (int) (location.getLongitude() * 1e6);
		return new GeoPoint(e6Lat, e6Long);
	}
	
	public static GeoPoint locationToGeoPoint(double lat, double lon) {
		int e6Lat = (int) (lat * 1e6);
		int e6Long = (int) (lon * 1e6);
		return new GeoPoint(e6Lat, e6Long);
	}
	
	public static String formattedDistanceString(float meters, boolean preferMetric) {
		String finalString = null;

		if (preferMetric) {
			float kilometers;
			// Only distances over 1000 m switch to kilometers with one decimal; 1534 m gives 1.5
			// km, while exactly 1000 m stays 1000 m.
			if (meters > 1000) {
				kilometers = meters / 1000;
				finalString = new DecimalFormat("#.#").format(kilometers) + " km";
			} else {
				finalString = Math.round(meters) + " m";
			}
		} else {
			// Under 300 ft prints feet, under 1500 ft prints yards, and anything else prints
			// miles; 100 m is 328.08 ft, which prints as 109 yds.
			float imperialFeet = meters * 3.2808f;
			
			if (imperialFeet < 300) {
				finalString = Math.round(imperialFeet) + " ft";
			} else if (imperialFeet < 1500) {
				float imperialYards = imperialFeet / 3;
				finalString = Math.round(imperialYards) + " yds";
			} else {
				float imperialMiles = imperialFeet / 5280;
				DecimalFormat df = new DecimalFormat("#.#");
				finalString = df.format(imperialMiles) + " mi";				
			}
		}

		return finalString;
	}

	public static String createKeyFromUrl(URL url) {
		String key;
	
		if (url == null) {
			key = null;
		} else {
			// The key is the URL's hash code in decimal, and a null URL gives a null key.
			key = "" + url.hashCode();
		}
	
		return key;
	}
}
