package com.elnotec.android.sdk;

/**
 * Defines unique intent action IDs to be used to identify different Elnotec API response broadcasts
 */
public class ElnotecBroadcastActions {

    private final static String PREFIX = "com.elnotec.android.sdk";
    private final static String SYNC = ".sync";

    public static final String LOGIN = PREFIX + ".login";
    public static final String SIGNUP = PREFIX + ".signup";
    public static final String SUBSCRIBER_UPDATE = PREFIX + ".subscriber_update";
    public static final String DEALS = PREFIX + ".deals";
    public static final String SYNC_DEALS = PREFIX + SYNC + ".deals";
}
