/*
 * Builds the HTTP GET that fetches deals near a location. Each constructor puts the subscriber id
 * and coordinates, and optionally a category id, into a URL-encoded query string appended to the
 * deals endpoint.
 */
package com.elnotec.android.sdk.request;

import android.location.Location;

import com.elnotec.android.sdk.ApiHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request that is used for downloading the deals from the server.
 */
@SuppressWarnings("deprecation")
public class DealsRequest extends HttpGet {
	public DealsRequest(String subscriberId, Location location,
			String categoryId) {
		super();
		// This bare endpoint is replaced at the end of the constructor, once the query string has
		// been built.
		setURI(URI.create(ApiHelper.ENDPOINT_DEALS));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("category", categoryId));
		params.add(new BasicNameValuePair("subscriber_id", subscriberId));
		// Concatenating with an empty string renders the double through Double.toString, so a
		// latitude of 40.5 is sent as "40.5"; a null location throws here.
		params.add(new BasicNameValuePair("lat", "" + location.getLatitude()));
		params.add(new BasicNameValuePair("lon", "" + location.getLongitude()));
		// Encodes each name and value as UTF-8 and joins the pairs with '&', for example
		// "subscriber_id=7&lat=40.5&lon=-3.2".
		String paramString = URLEncodedUtils.format(params, "utf-8");
		setURI(URI.create(ApiHelper.ENDPOINT_DEALS + "?" + paramString));
	}
	
	/**
	 * Same request without the category parameter.
	 */
	public DealsRequest(String subscriberId, Location location) {
		super();
		setURI(URI.create(ApiHelper.ENDPOINT_DEALS));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("subscriber_id", subscriberId));
		params.add(new BasicNameValuePair("lat", "" + location.getLatitude()));
		params.add(new BasicNameValuePair("lon", "" + location.getLongitude()));
		String paramString = URLEncodedUtils.format(params, "utf-8");
		setURI(URI.create(ApiHelper.ENDPOINT_DEALS + "?" + paramString));
	}
}
