/*
 * Turns one deal object from the API into plain fields: text fields go through
 * JSONUtils.getStringOrNull, coordinates through optDouble with 0 as the default, and image URLs
 * into a nested ImageUrls. The Category is passed in by the caller rather than read from the JSON.
 * Distance is not part of the JSON: a caller computes it later with
 * setDistanceMetersFromCurrentLocation and reads it back with
 * getDistanceMetersFromCurrentLocation, which gives 0 until then.
 */
package com.elnotec.android.sdk.objects;

import android.content.Context;
import android.location.Location;

import com.elnotec.android.sdk.ApiHelper;
import com.elnotec.android.sdk.util.JSONUtils;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One deal from the API. It is Serializable, because it travels as the "deal" intent extra and is
 * saved to deal_<id>.dat, so it keeps no Context.
 */
public class Deal implements Serializable {
	/**
	 * Fixed so that deal files written earlier still deserialize after the class changes; changing
	 * it makes those files unreadable.
	 */
	private static final long serialVersionUID = 4174531284370556281L;

	private String id;
	private String offerId;
	private String name;
	private String phone;
	private String expires;
	private String description;
	private String address1;
	private String address2;
	private String city;
	private String state;
	/**
	 * Both coordinates are 0 when the JSON lacks them, so such a deal sits at 0, 0 and its
	 * distance is measured to that point.
	 */
	private double latitude;
	private double longitude;
	private String locationName;
	private String locationId;
	private String barcodeUrl;
	private String barcodeHandler;
	private ImageUrls imageUrls;
	private Category category;
	/**
	 * Kept when the deal is serialized, so a saved deal keeps the distance last set on it.
	 */
	private float distanceMetersFromCurrentLocation;

	/**
	 * The image URLs of a deal, from its "image_urls" object.
	 */
	public static class ImageUrls implements Serializable {
		private static final long serialVersionUID = -2880464372453640977L;

		private String small;
		private String large;

		/**
		 * Accepts null, which optJSONObject gives when the image object is absent or not an
		 * object; both URLs then stay null.
		 */
		public ImageUrls(JSONObject imageUrls) {
			if (imageUrls != null) {
				small = JSONUtils.getStringOrNull(imageUrls, ApiHelper.API_PARAMETER_DEAL_IMAGE_SMALL_URL);
				large = JSONUtils.getStringOrNull(imageUrls, ApiHelper.API_PARAMETER_DEAL_IMAGE_LARGE_URL);
			}
		}

		public String getLarge() {
			return large;
		}
	}

	/**
	 * jsonDeal must not be null, since optDouble and optJSONObject are called on it directly.
	 */
	public Deal(Context context, JSONObject jsonDeal, Category category) {
		this.id = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_UID);
		this.offerId = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_OFFER_ID);
		this.name = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_NAME);
		this.phone = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_PHONE);
		this.expires = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_EXPIRES);
		this.description = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_DESCRIPTION);
		this.address1 = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_ADDRESS1);
		this.address2 = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_ADDRESS2);
		this.city = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_CITY);
		this.state = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_STATE);
		// optDouble also converts a numeric string such as "42.3"; anything it cannot read as a
		// number gives 0.
		this.latitude = jsonDeal.optDouble(ApiHelper.API_PARAMETER_DEAL_LATITUDE, 0);
		this.longitude = jsonDeal.optDouble(ApiHelper.API_PARAMETER_DEAL_LONGITUDE, 0);
		this.locationName = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_LOCATION_NAME);
		this.locationId = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_LOCATION_ID);
		this.barcodeUrl = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_BARCODE_URL);
		this.barcodeHandler = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_BARCODE_HANDLER);
		// imageUrls is never null after construction, even when the JSON has no image object.
		this.imageUrls = new ImageUrls(jsonDeal.optJSONObject(ApiHelper.API_PARAMETER_DEAL_IMAGE_URLS));
		this.category = category;
	}

	public String getId() {
		return id;
	}

	public String getOfferId() {
		return offerId;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getExpires() {
		return expires;
	}

	public String getDescription() {
		return description;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getLocationId() {
		return locationId;
	}

	public String getBarcodeUrl() {
		return barcodeUrl;
	}

	public Category getCategory() {
		return category;
	}

	public ImageUrls getImageUrls() {
		return imageUrls;
	}

	/**
	 * Valpak deals are redeemed with a code fetched from their barcode URL.
	 */
	public boolean isValpak() {
		// Lower-casing with Locale.US keeps the check independent of the device language; the
		// match is a substring, so "ValPak Coupon" counts, and a null handler counts as not
		// Valpak.
		return barcodeHandler != null && barcodeHandler.toLowerCase(Locale.US).contains("valpak");
	}

	/**
	 * A null location leaves the distance as it was.
	 */
	public void setDistanceMetersFromCurrentLocation(Location location) {
		if (location != null) {
			// Location.distanceBetween fills as many results as the array holds, distance first
			// and bearings after, so one slot gets the distance only.
			float[] results = new float[1];
			// Measured from the given position to this deal's coordinates, in metres.
			Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);
			distanceMetersFromCurrentLocation = results[0];
		}
	}

	/**
	 * 0 until a non-null location has been passed to the setter.
	 */
	public float getDistanceMetersFromCurrentLocation() {
		return distanceMetersFromCurrentLocation;
	}
}
