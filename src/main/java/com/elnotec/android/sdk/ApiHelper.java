/*
 * Holds the shared string constants of the SDK's API layer: endpoint URLs, JSON field names for
 * subscribers and deals, and result status values. The endpoint URLs are built by appending a path
 * to HTTPS_API_HOST. That host is read from the system property elnotec.api.host once, when the
 * class is initialized, and falls back to the built-in default. API_RESPONSE and API_EXCEPTION are
 * the Bundle keys that ApiTask writes its result under and that ElnotecApiBroadcastReceiver reads
 * back.
 */
package com.elnotec.android.sdk;

import android.os.Handler;

/**
 * Helper class to reduce API related boilerplate throughout the sdk.
 */
public class ApiHelper {

    private static final String API_VERSION = "api/v1/";
    private static final String API_HOST = "http://api.beacon-service.example/api/v1/";
    private static final String HTTPS_API_HOST = System.getProperty("elnotec.api.host", "https://api.beacon-service.example/api/v1/");
    private static final String MOBILE_HOST = "http://beacon-service.example/";
    
    /**
     * Does not send anything; always returns false.
     */
    public static boolean sendRequest(Handler handler) 
    {
    	boolean result = false;
    	
    	return result;
    }
    
    /**
     * Bundle key for the raw response body string. ApiTask sets it only when the HTTP exchange
     * finished without throwing, even when the status code shows an error.
     */
    public static final String API_RESPONSE = "apiResponse";
    /**
     * Bundle key for the exception, stored with putSerializable. ApiTask sets either this key or
     * API_RESPONSE, never both.
     */
    public static final String API_EXCEPTION = "apiException";

    public static final String ENDPOINT_SUBSCRIBERS = HTTPS_API_HOST + "subscribers.json";
    /**
     * Unlike the other endpoints it has no extension and no trailing slash, so any segment
     * appended to it must supply its own separator.
     */
    public static final String ENDPOINT_SUBSCRIBERS_UPDATE = HTTPS_API_HOST + "subscribers";
    /**
     * Built from the same host as the other endpoints, so overriding the property moves every
     * endpoint together.
     */
    public static final String ENDPOINT_AUTHENTICATE= HTTPS_API_HOST + "subscribers/authenticate.json";
    public static final String ENDPOINT_DEALS = HTTPS_API_HOST + "deals.json";
    
    /**
     * Subscriber field names. Each value is used exactly as written, so renaming a value changes
     * the key on the wire, not just in code.
     */
    public static final String API_PARAMETER_SUBSCRIBER_ID = "subscriber_id";
    public static final String API_PARAMETER_SUBSCRIBER_FIRST_NAME = "first_name";
    public static final String API_PARAMETER_SUBSCRIBER_LAST_NAME = "last_name";
    public static final String API_PARAMETER_SUBSCRIBER_EMAIL = "email";
    public static final String API_PARAMETER_SUBSCRIBER_LOGIN = "login";
    public static final String API_PARAMETER_SUBSCRIBER_PASSWORD = "password";
    public static final String API_PARAMETER_SUBSCRIBER_PHONE_NUMBER = "phone";
    public static final String API_PARAMETER_SUBSCRIBER_CATEGORY_IDS = "category_ids";
    public static final String API_PARAMETER_SUBSCRIBER_MERCHANT_IDS = "merchant_ids";
    public static final String API_PARAMETER_SUBSCRIBER_BIRTH_YEAR = "birth_year";
    public static final String API_PARAMETER_SUBSCRIBER_SEX = "sex";
    public static final String API_PARAMETER_SUBSCRIBER_ROLES = "roles";
    public static final String API_PARAMETER_SUBSCRIBER_CLAIMED_STATE_EVENT = "claimed_state_event";
    public static final String API_PARAMETER_SUBSCRIBER_INTERESTES = "interests";
    /**
     * The subscriber identifier key is "_id", while the deal identifier key below is "id", so the
     * two constants cannot be used interchangeably.
     */
    public static final String API_PARAMETER_SUBSCRIBER_UID = "_id";

    public static final String API_PARAMETER_DEAL_OFFER_ID = "offer_id";
    public static final String API_PARAMETER_DEAL_UID = "id";
    public static final String API_PARAMETER_DEAL_NAME = "name";
    /**
     * Holds the same string as API_PARAMETER_SUBSCRIBER_PHONE_NUMBER; the two differ only by which
     * object they are read from.
     */
    public static final String API_PARAMETER_DEAL_PHONE = "phone";
    public static final String API_PARAMETER_DEAL_EXPIRES = "expires";
    public static final String API_PARAMETER_DEAL_RATING = "rating";
    public static final String API_PARAMETER_DEAL_DESCRIPTION = "description";
    public static final String API_PARAMETER_DEAL_LEGAL = "legal";
    public static final String API_PARAMETER_DEAL_ADDRESS1 = "address1";
    public static final String API_PARAMETER_DEAL_ADDRESS2 = "address2";
    public static final String API_PARAMETER_DEAL_CITY = "city";
    public static final String API_PARAMETER_DEAL_STATE = "state";
    public static final String API_PARAMETER_DEAL_ZIP = "zip";
    public static final String API_PARAMETER_DEAL_LATITUDE = "lat";
    public static final String API_PARAMETER_DEAL_LONGITUDE = "lon";
    public static final String API_PARAMETER_DEAL_CATEGORY_ID = "category_id";
    public static final String API_PARAMETER_DEAL_CATEGORY = "category";
    public static final String API_PARAMETER_DEAL_MERCHANT_NAME = "merchant_name";
    public static final String API_PARAMETER_DEAL_LOCATION_NAME = "location_name";
    public static final String API_PARAMETER_DEAL_LOCATION_ID = "location_id";
    public static final String API_PARAMETER_DEAL_BARCODE_URL = "barcode_url";
    public static final String API_PARAMETER_DEAL_BARCODE_HANDLER = "barcode_handler";
    public static final String API_PARAMETER_DEAL_PASSBOOK_URL = "passbook_url";
    public static final String API_PARAMETER_DEAL_IMAGE_SMALL_URL = "ios_sm";
    public static final String API_PARAMETER_DEAL_IMAGE_LARGE_URL = "ios_lg";
    public static final String API_PARAMETER_DEAL_IMAGE_URLS = "image_urls";
    public static final String API_PARAMETER_DEAL_DETAIL_PHOTO_SMALL_URL = "detail_photo_sm";
    public static final String API_PARAMETER_DEAL_DETAIL_PHOTO_LARGE_URL = "detail_photo_lg";
    
    /**
     * Field names attached to a subscriber's interaction with a deal, kept apart from the deal's
     * own fields.
     */
    public static final String API_PARAMETER_SUBSCRIBER_DEAL_RATE = "rate";
    public static final String API_PARAMETER_SUBSCRIBER_DEAL_LEVEL = "level";
    public static final String API_PARAMETER_SUBSCRIBER_DEAL_DURATION = "duration";
    public static final String API_PARAMETER_SUBSCRIBER_DEAL_FREQUENCY = "frequency";
    public static final String API_PARAMETER_SUBSCRIBER_DEAL_DIRECTION = "direction";

    //result statuses
    public static final String STATUS_DELETED = "deleted";
    /**
     * Status values are plain strings, so a check must compare them with equals, not ==.
     */
    public static final String STATUS_CONFLICT = "conflict";
    public static final String STATUS_EXISTS = "exists";    
    public static final String STATUS_OK = "ok";
    public static final String STATUS_COMPLETE = "complete";
    public static final String STATUS_ALREADYUPLOADED = "already_uploaded";
	public static final String STATUS_INCOMPLETE = "incomplete";
	public static final String STATUS_INVALID = "invalid";
	public static final String STATUS_ERROR = "error";
	
	/**
	 * The value is "must_create", not a spelling of the constant name, so any comparison has to go
	 * through this constant.
	 */
	public static final String STATUS_NOTCREATED = "must_create";
}
