/*
 * Holds shared string constants: the app package and a sync activity name, keys for a package and
 * activity to start, an intent filter name, and analytics event names.
 */
package com.elnotec.android.util;

public class Consts {		


	public static final String ELNOTEC_PACKAGE_STRING = "com.elnotec.android";
	/**
	 * Starts with a dot, so joined to the package string it gives
	 * com.elnotec.android.activity.SyncActivity.
	 */
	public static final String SYNC_ACTIVITY_STRING = ".activity.SyncActivity";
	
	public static final String KEY_PACKAGE_TO_START = "package_to_start";
	public static final String KEY_ACTIVITY_TO_START = "activity_to_start";
	
	public static final String clearLockScreenIntentFilter = "clear_lock_screen_intent_filter";
	
	/**
	 * Event names reported to the Flurry analytics agent.
	 */
	public static final String FLURRY_EVENT_SUBSCRIBER_UPDATE = "subscriber_update";
	public static final String FLURRY_EVENT_SIGNUP = "signup";
	public static final String FLURRY_EVENT_LOGIN = "login";
	public static final String FLURRY_EVENT_LOGOUT = "logout";
	public static final String FLURRY_EVENT_REDEEM = "redeem";
	public static final String FLURRY_EVENT_DEAL_CATEGORY = "deal_category";
	public static final String FLURRY_EVENT_DEAL_MAP = "deal_map";
	public static final String FLURRY_EVENT_NEARBY_DEALS = "nearby_deals";
	public static final String FLURRY_EVENT_SAVE_DEAL = "save_deal";
	public static final String FLURRY_EVENT_CALL_RETAILER = "call_retailer";

}
