package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics agent: the analytics service cannot be reached here, so
 * nothing is sent anywhere. Each call writes one line under the tag "FlurryAgent" instead.
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	/** Logs "onStartSession: <context class simple name>"; the API key is not logged. */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession: " + nameOf(context));
	}

	/** Logs "onEndSession: <context class simple name>". */
	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession: " + nameOf(context));
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "setUserId: " + userId);
	}

	public static void onPageView() {
		Log.i(TAG, "onPageView");
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent: " + eventId);
	}

	/** The error id comes last because the app passes a whole stack trace there. */
	public static void onError(String errorId, String message, String errorClass) {
		Log.i(TAG, "onError: errorClass=" + errorClass + ", message=" + message + ", errorId=" + errorId);
	}

	private static String nameOf(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}
}
