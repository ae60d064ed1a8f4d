package com.elnotec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.elnotec.android.manager.UserManager;
import com.elnotec.android.sdk.objects.Deal;
import com.elnotec.android.sdk.objects.Subscriber;
import com.elnotec.android.sdk.request.DealsRequest;
import com.elnotec.android.storage.MemoryCache;
import com.elnotec.android.sync.AppLinkService;
import com.elnotec.android.sync.SyncHelper;
import com.elnotec.android.util.ApiUtils;
import com.elnotec.apiserver.ApiServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app under Robolectric against the API server from stubs/, with AsyncTasks run at once
 * on the calling thread and their results delivered when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** The middle of the server's deals; from here the order is Grill, Spa, Tap Room, Pizza. */
	protected static final double LAT = 42.30;
	protected static final double LON = -83.23;

	private static int subscriberCount;

	protected Application app;
	protected ApiServer server;

	@Before
	public void startApp() throws Exception {
		server = TestApi.server();
		app = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		UserManager.getInstance().clearStoredUser(app);
		MemoryCache.getValpakCache().clear();
	}

	/**
	 * The app keeps its service, proxy, sync helper and local broadcast receivers in static fields,
	 * which outlive a test.
	 */
	@After
	public void clearStatics() throws Exception {
		clearStatic(AppLinkService.class, "instance");
		clearStatic(AppLinkService.class, "syncProxy");
		clearStatic(SyncHelper.class, "instance");
		clearStatic(LocalBroadcastManager.class, "mInstance");
	}

	private static void clearStatic(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** A subscriber made on the server and stored as a sign-in stores it. */
	protected Subscriber signIn(String... categoryIds) throws Exception {
		String email = "driver" + (++subscriberCount) + "@example.com";
		String id = server.createSubscriber("Pat", "Driver", email, "secret");
		JSONObject json = new JSONObject().put("_id", id).put("first_name", "Pat").put("last_name", "Driver")
				.put("email", email).put("category_ids", new JSONArray(Arrays.asList(categoryIds)));
		Subscriber subscriber = new Subscriber(json);
		subscriber.setPassword("secret");
		UserManager.getInstance().storeSubscriber(subscriber, app);
		return UserManager.getInstance().getSubscriber(app);
	}

	protected Location setLocation(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		return location;
	}

	/** The server's deals near LAT, LON as the app reads them, nearest first. */
	protected List<Deal> fetchDeals(Subscriber subscriber) throws Exception {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LAT);
		location.setLongitude(LON);
		DealsRequest request = new DealsRequest(subscriber.getuID(), location);
		request.setHeader("Authorization", "Basic " + android.util.Base64.encodeToString(
				(subscriber.getEmail() + ":" + subscriber.getPassword()).getBytes(), android.util.Base64.NO_WRAP));
		JSONArray json = new JSONArray(new DefaultHttpClient().execute(request, new BasicResponseHandler()));
		List<Deal> deals = new ArrayList<Deal>();
		for (int i = 0; i < json.length(); i++) {
			deals.add(ApiUtils.jsonObjectToDeal(app, json.getJSONObject(i)));
		}
		return deals;
	}

	protected Deal fetchDeal(Subscriber subscriber, String name) throws Exception {
		for (Deal deal : fetchDeals(subscriber)) {
			if (deal.getName().equals(name)) {
				return deal;
			}
		}
		throw new AssertionError("No deal " + name);
	}

	/** An image on the server: a body that is not JSON. */
	protected String imageUrl() {
		return "http://127.0.0.1:" + server.getPort() + "/images/red_circle.png";
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The requests the server received since the given count. */
	protected List<String> receivedSince(int count) {
		List<String> all = server.received();
		return all.subList(count, all.size());
	}
}
