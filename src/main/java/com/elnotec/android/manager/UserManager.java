/*
 * Keeps the signed-in subscriber in private shared preferences and caches it in a static field.
 * getSubscriber builds the cache lazily from the stored JSON and the separate id, email and
 * password entries. storeSubscriber and updateSubscriber write to preferences and then clear the
 * cache, so the next read rebuilds it from what was saved. The login state is simply whether a
 * subscriber can be loaded.
 */
package com.elnotec.android.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnotec.android.sdk.objects.Subscriber;
import com.elnotec.android.storage.Prefs;
import com.elnotec.android.util.ROXLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

	private static UserManager instance;
	/**
	 * The cache is static, so every caller shares it. A null value means the next read must load
	 * from preferences.
	 */
	private static Subscriber subscriber;
	
	public static synchronized UserManager getInstance() {
		if(instance == null){
			instance = new UserManager();
		}
		return instance;
	}
	
	/**
	 * This wipes every key in the user preferences file, not just the subscriber keys, and drops
	 * the cache.
	 */
	public void clearStoredUser(Context context){
		SharedPreferences prefs = context.getSharedPreferences(Prefs.USER_PREFERENCES,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
		subscriber = null;
	}

	public boolean storeSubscriber(Subscriber subscriber, Context context) {
		boolean success = false;
		
		SharedPreferences prefs = context.getSharedPreferences(Prefs.USER_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		// Nothing is written unless all four values are present, and then the method returns
		// false. Writing them with commit makes the result report whether the write was saved.
		if(subscriber.getJsonString() != null && subscriber.getuID() != null
				&& subscriber.getEmail() != null && subscriber.getPassword() != null) {
			editor.putString(Prefs.SUBSCRIBER_JSON, subscriber.getJsonString());
			editor.putString(Prefs.SUBSCRIBER_ID, subscriber.getuID());
			editor.putString(Prefs.SUBSCRIBER_EMAIL, subscriber.getEmail());
			editor.putString(Prefs.SUBSCRIBER_PASSWORD, subscriber.getPassword());
			success = editor.commit();
			UserManager.subscriber = null;
		}
		
		return success;
	}

	public Subscriber getSubscriber(Context context) {
		Subscriber storedUser = null;

		// A cached subscriber is returned as it is, without reading preferences again.
		if(UserManager.subscriber != null){
			storedUser = UserManager.subscriber;
		}
		else {
			SharedPreferences userPrefs = context.getSharedPreferences(Prefs.USER_PREFERENCES, Context.MODE_PRIVATE);
			String storedUserJsonString = userPrefs.getString(Prefs.SUBSCRIBER_JSON, null);
			// A missing JSON entry means nobody is signed in, so the method returns null.
			if(storedUserJsonString != null) {
				try {
					String uuid = userPrefs.getString(Prefs.SUBSCRIBER_ID, null);
					String email = userPrefs.getString(Prefs.SUBSCRIBER_EMAIL, null);
					String password = userPrefs.getString(Prefs.SUBSCRIBER_PASSWORD, null);
					UserManager.subscriber = new Subscriber(new JSONObject(storedUserJsonString));
					UserManager.subscriber.setuID(uuid);
					UserManager.subscriber.setEmail(email);
					UserManager.subscriber.setPassword(password);
					storedUser = UserManager.subscriber;
				} catch (JSONException e) {
					ROXLog.exception("Couldn't turn stored subscriber string into JSON Object", e);
				}
			} 
		}
		
		return storedUser;
	}

	public boolean isLoggedIn(Context context){
		return getSubscriber(context) != null;
	}

	public boolean updateSubscriber(Subscriber subscriber,
			Context context) {
		ROXLog.i("Updating subscriber information");
		boolean success = false;
		SharedPreferences prefs = context.getSharedPreferences(Prefs.USER_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Only the JSON entry is replaced. The stored id, email and password stay and are joined
		// with the new JSON on the next read.
		editor.putString(Prefs.SUBSCRIBER_JSON, subscriber.getJsonString());
		success = editor.commit();
		UserManager.subscriber = null;
		return success;
	}


	
	
}
