/*
 * Builds the form-encoded HTTP POST that creates a subscriber on the server. The first name, last
 * name, email, claimed state event and password are read from the given Subscriber and sent as
 * form fields to the subscribers endpoint.
 */
package com.elnotec.android.sdk.request;

import com.elnotec.android.sdk.ApiHelper;
import com.elnotec.android.sdk.objects.Subscriber;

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
 * Request that is used for creating our user on elnotec server
 */
@SuppressWarnings("deprecation")
public class SignupRequest extends HttpPost {
    public SignupRequest(final Subscriber subscriber) {
        super();
        setURI(URI.create(ApiHelper.ENDPOINT_SUBSCRIBERS));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The getters are called without null checks, so a null subscriber throws before any field
        // is added.
        params.add(new BasicNameValuePair(ApiHelper.API_PARAMETER_SUBSCRIBER_FIRST_NAME, subscriber.getFirstName()));
        params.add(new BasicNameValuePair(ApiHelper.API_PARAMETER_SUBSCRIBER_LAST_NAME, subscriber.getLastName()));
        params.add(new BasicNameValuePair(ApiHelper.API_PARAMETER_SUBSCRIBER_EMAIL, subscriber.getEmail()));
        params.add(new BasicNameValuePair(ApiHelper.API_PARAMETER_SUBSCRIBER_CLAIMED_STATE_EVENT, subscriber.getClaimedStateEvent()));
        params.add(new BasicNameValuePair(ApiHelper.API_PARAMETER_SUBSCRIBER_PASSWORD, subscriber.getPassword()));

        try {
            // The body is built from the whole list at once, so every field must be added before
            // this line.
            HttpEntity requestEntity = new UrlEncodedFormEntity(params);
            setEntity(requestEntity);
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the stack trace is printed and the request carries no entity.
            e.printStackTrace();
        }
    }
}
