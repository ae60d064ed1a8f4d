package com.elnotec.android.sdk.objects;

import com.elnotec.android.sdk.ApiHelper;
import com.elnotec.android.sdk.util.JSONUtils;

import org.json.JSONObject;

/**
 * A subscriber as the API returns it. The JSON is kept whole, because it is what UserManager
 * stores and what the category list reads its "category_ids" from.
 */
public class Subscriber {

	private JSONObject jsonObject;
	private String uID;
	private String email;
	private String password;
	private String firstName;
	private String lastName;
	private String claimedStateEvent;

	/**
	 * An empty subscriber, filled in by setSignupDetails before it is sent to the server.
	 */
	public Subscriber() {
		this(new JSONObject());
	}

	public Subscriber(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
		this.uID = JSONUtils.getStringOrNull(jsonObject, ApiHelper.API_PARAMETER_SUBSCRIBER_UID);
		this.email = JSONUtils.getStringOrNull(jsonObject, ApiHelper.API_PARAMETER_SUBSCRIBER_EMAIL);
		this.firstName = JSONUtils.getStringOrNull(jsonObject, ApiHelper.API_PARAMETER_SUBSCRIBER_FIRST_NAME);
		this.lastName = JSONUtils.getStringOrNull(jsonObject, ApiHelper.API_PARAMETER_SUBSCRIBER_LAST_NAME);
		this.claimedStateEvent = JSONUtils.getStringOrNull(jsonObject, ApiHelper.API_PARAMETER_SUBSCRIBER_CLAIMED_STATE_EVENT);
	}

	public void setSignupDetails(String firstName, String lastName, String email, String password) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.password = password;
	}

	public String getuID() {
		return uID;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getClaimedStateEvent() {
		return claimedStateEvent;
	}

	public String getJsonString() {
		return jsonObject.toString();
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}
}
