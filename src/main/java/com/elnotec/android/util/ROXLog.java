/*
 * Thin wrappers over Android Log. One set writes under a general tag and the other under a sync
 * tag. Both exception methods also report the stack trace, message and exception class to Flurry
 * as an error.
 */
package com.elnotec.android.util;

import android.util.Log;

import com.flurry.android.FlurryAgent;

public class ROXLog {
	private static final String TAG = "ELNOTEC";
	private static final String SYNC_TAG = "ELNOTEC_SYNC";
	
	public static void v(String message) {
		Log.v(TAG, message);
	}
	
	public static void d(String message) {
		Log.d(TAG, message);
	}
	
	public static void i(String message) {
		Log.i(TAG, message);
	}
	
	public static void w(String message) {
		Log.w(TAG, message);		
	}
	
	public static void e(String message) {
		Log.e(TAG, message);
	}
	
	public static void exception(String message, Exception exception) {
		Log.e(TAG, message, exception);
		// The exception must be non-null, since its message and class are read here; a null
		// message is passed on as is.
		FlurryAgent.onError(Log.getStackTraceString(exception), exception.getMessage(), exception.getClass().toString());
	}
	
	public static void syncv(String message) {
		Log.v(SYNC_TAG, message);
	}
	
	public static void syncd(String message) {
		Log.d(SYNC_TAG, message);
	}
	
	public static void synci(String message) {
		Log.i(SYNC_TAG, message);
	}
	
	public static void syncw(String message) {
		Log.w(SYNC_TAG, message);		
	}
	
	public static void synce(String message) {
		Log.e(SYNC_TAG, message);
	}
	
	public static void syncexception(String message, Exception exception) {
		Log.e(SYNC_TAG, message, exception);
		FlurryAgent.onError(Log.getStackTraceString(exception), exception.getMessage(), exception.getClass().toString());
	}
}
