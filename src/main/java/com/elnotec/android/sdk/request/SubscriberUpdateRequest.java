/*
 * Builds the HTTP PUT that replaces a subscriber's selected categories. The subscriber's id picks
 * the resource URL, and the category ids are joined into one comma-separated form field.
 */
package com.elnotec.android.sdk.request;

import com.elnotec.android.sdk.ApiHelper;
import com.elnotec.android.sdk.objects.Subscriber;
import com.elnotec.android.sdk.util.ROXSDKLog;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request that is used for updating the subscriber's selected categories on elnotec server
 */
@SuppressWarnings("deprecation")
public class SubscriberUpdateRequest extends HttpPut {
    public SubscriberUpdateRequest(final Subscriber subscriber, final List<String> selectedCategories) {
        super();
        // For a subscriber whose getuID() returns "42", the URI becomes the update endpoint
        // followed by "/42.json".
        setURI(URI.create(ApiHelper.ENDPOINT_SUBSCRIBERS_UPDATE + "/" + subscriber.getuID() +".json"));

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The delimiter is empty before the first id and a comma after it, so ["3", "7"] yields
        // "3,7" and an empty list yields "".
        String delimiter = "";
        StringBuffer sb = new StringBuffer();
        for (String category : selectedCategories) {
            sb.append(delimiter);
            sb.append(category);
            delimiter = ",";
        }
        String selectedCategoryIds = sb.toString();
        
        params.add(new BasicNameValuePair(ApiHelper.API_PARAMETER_SUBSCRIBER_CATEGORY_IDS, selectedCategoryIds));

        try {
            // Form encoding sends each comma as %2C, so the server must decode the field before
            // splitting it.
            HttpEntity requestEntity = new UrlEncodedFormEntity(params);
            setEntity(requestEntity);
        } catch (UnsupportedEncodingException e) {
            // On failure the exception is logged through the SDK logger and the PUT is sent
            // without a body.
            ROXSDKLog.exception("Unsupported encoding", e);
        }
    }
}
