/*
 * Collects the string constants that name preference files and the keys within them for user,
 * sync, deal and subscriber values, so code that writes and code that reads use the same spelling.
 */
package com.elnotec.android.storage;

public class Prefs {

	/**
	 * Name of a preference file; DEAL_PREFERENCES names another.
	 */
	public static final String USER_PREFERENCES = "USER_PREFERENCES";

	public static final String USER_ID = "userId";
	public static final String USER_KEY = "userKey";
	public static final String USER_SECRET = "userSecret";
	public static final String USER_FIRSTNAME = "userFirstname";
	public static final String USER_LASTNAME = "userLastname";

	public static final String SYNC_CONNECTION_COUNT = "syncConnectionCount";
	public static final String SYNC_AUTO_ACTIVATE_ID = "syncAutoActivateId";

	public static final String DEAL_PREFERENCES = "DEAL_PREFERENCES";
	public static final String DEAL_JSON_KEY = "deal_json";
	public static final String SUBSCRIBER_ID = "subscriber_id";
	public static final String SUBSCRIBER_JSON = "subscriber_json";
	public static final String SUBSCRIBER_EMAIL = "subscriber_email";
	public static final String SUBSCRIBER_PASSWORD = "subscriber_password";
	public static final String SUBSCRIBER_CATEGORIES = "subscriber_categories";

}
