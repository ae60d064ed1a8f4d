/*
 * Fetches a URL with a plain GET, parses the response body as JSON and stores the requested URL in
 * the result under "barcodeUrl". A failed fetch or parse gives null.
 */
package com.elnotec.android.sdk.request;

import com.elnotec.android.sdk.util.ROXSDKLog;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ValpakRequest {
	public static JSONObject getQRJson(String _url) {
		String result = null;

		// A new client is created on each call; no connection state is kept between calls.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(_url);
		try {
			HttpResponse response = httpClient.execute(httpget);
			HttpEntity entity = response.getEntity();
			// The body is read whatever the HTTP status, so an error page goes on to JSON parsing.
			result = EntityUtils.toString(entity);
		} catch (IOException e) {
			// After an I/O failure result stays null, which getJsonObject turns into a null
			// return.
			ROXSDKLog.exception("Getting Valpak QR Info " + _url, e);
		}


		return getJsonObject(_url, result);
	}

	private static JSONObject getJsonObject(String _url, String jsonString) {
		if(jsonString == null) return null;
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
			// The source URL is added to the parsed object so that callers can tell which URL it
			// came from.
			json.put("barcodeUrl", _url);	
		} catch (JSONException e) {
			ROXSDKLog.exception("Creating JSON Object:" + jsonString, e);
			json = null;
		}
		return json;
	}

}
