/*
 * Base class for receivers of ApiTask broadcasts, turning the Bundle result into calls on four
 * abstract hooks. onReceive first calls onResponseRecieved, then passes any stored exception to
 * handleException. It then parses the response string as a JSONArray when it starts with "[" and
 * as a JSONObject otherwise. The intent action is passed to each handler, so one subclass can
 * serve several ElnotecBroadcastActions.
 */
package com.elnotec.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnotec.android.sdk.util.ROXSDKLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Broadcast receiver to be notified on the result of a Elnotec API call. Includes method stubs for handling exceptions
 * and for either a JSONObject or a JSONArray response.
 *
 */
public abstract class ElnotecApiBroadcastReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
		// Called before the extras are checked, so it fires even for an intent that carries no
		// result.
		onResponseRecieved();
		
        Bundle extras = intent.getExtras();
        if (extras == null) {
            ROXSDKLog.e("No extras found in intent delivered to ElnotecApiBroadcastReciever");
            return;
        }
        // Both keys are examined in turn. Because ApiTask sets only one of them, the exception
        // case also falls through to the empty-response warning below.
        Exception exception = (Exception)extras.getSerializable(ApiHelper.API_EXCEPTION);
        if (exception != null) {
            ROXSDKLog.v("API communication exception to be handled");
            handleException(exception, intent.getAction());
        }
        String responseString = extras.getString(ApiHelper.API_RESPONSE);
        // A null or empty body calls neither handleValidResponse overload.
        if (responseString == null || responseString.equals("")) {
            ROXSDKLog.w("Null or empty reponse string returned from API");
        }
        else {
            ROXSDKLog.v("Valid API response to be handled: " + responseString);
            
            try {
	            // The choice rests on the first character only. A body with leading whitespace,
	            // such as " [1]", goes to JSONObject, fails to parse, and ends in handleException.
	            if(responseString.startsWith("[")) {
	            	JSONArray responseJSONArray = new JSONArray(responseString);
	            	handleValidResponse(responseJSONArray, intent.getAction());
	            } else {
	            	JSONObject responseJSONObject = new JSONObject(responseString);
	            	handleValidResponse(responseJSONObject, intent.getAction());
	            }
            } catch (JSONException je) {
            	ROXSDKLog.exception("Problem converting string response to JSON", je);
            	// Parse failures reach the same handleException as transport errors, with the same
            	// action, so a subclass cannot tell them apart by call site.
            	handleException(je, intent.getAction());
            }
        }
    }

    public abstract void handleException(Exception exception, String broadcastAction);
    public abstract void handleValidResponse(JSONObject responseJSONObject, String broadcastAction);
    public abstract void handleValidResponse(JSONArray responseJSONArray, String broadcastAction);
    
    /**
     * Called when a response is received and this receiver is triggered.
     */
    public abstract void onResponseRecieved();
            
}
