/*
 * Builds the form-encoded HTTP POST that sends a login name or phone and a password to the
 * authentication endpoint.
 */
package com.elnotec.android.sdk.request;

import com.elnotec.android.sdk.ApiHelper;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request that is used to log the customer into the system
 */
@SuppressWarnings("deprecation")
public class LoginRequest extends HttpPost {
	public LoginRequest(final String usernamePhone, final String password) {
		super();
		setURI(URI.create(ApiHelper.ENDPOINT_AUTHENTICATE));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The field names come from ApiHelper so that they match what the server expects.
		params.add(new BasicNameValuePair(ApiHelper.API_PARAMETER_SUBSCRIBER_LOGIN, usernamePhone));
		params.add(new BasicNameValuePair(ApiHelper.API_PARAMETER_SUBSCRIBER_PASSWORD, password));

		try {
			// UrlEncodedFormEntity without a charset argument encodes with HttpClient's default,
			// ISO-8859-1.
			HttpEntity requestEntity = new UrlEncodedFormEntity(params);
			setEntity(requestEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
