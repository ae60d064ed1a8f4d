/*
 * Opens DealsActivity for a signed-in subscriber, mostly with a simulated location at LAT, LON,
 * and checks the venue-grouped list, the map markers and span, drawer choices of one category, all
 * nearby or saved deals, favourite checkboxes sent on drawer close, the map-size button and
 * logout. The helpers read the list adapter, the map overlays and the stub server's log of
 * received requests, and need openDeals to have set the activity field first.
 */
package com.elnotec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.elnotec.android.AppTestCase;
import com.elnotec.android.R;
import com.elnotec.android.manager.UserManager;
import com.elnotec.android.map.VenueItemizedOverlays;
import com.elnotec.android.sdk.objects.Deal;
import com.elnotec.android.sdk.objects.Subscriber;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DealsActivityTest extends AppTestCase {

	/**
	 * Category ids as the server knows them; the tests reach them at drawer positions 1 and 2.
	 */
	private static final String RESTAURANTS = "4edaa3098f1a650006000001";
	private static final String SPA_SALON = "4edaa3098f1a650006000003";

	private DealsActivity activity;

	/**
	 * idle() lets the deals request's result reach the list and map before any assert.
	 */
	private DealsActivity openDeals() {
		activity = Robolectric.buildActivity(DealsActivity.class).setup().get();
		idle();
		return activity;
	}

	private ExpandableListAdapter dealList() {
		return ((ExpandableListView) activity.findViewById(R.id.deals_expandable_list_deals)).getExpandableListAdapter();
	}

	/**
	 * A null convertView and parent make the adapter build a new venue row on each call.
	 */
	private String venueText(int group, int viewId) {
		View venue = dealList().getGroupView(group, true, null, null);
		return ((TextView) venue.findViewById(viewId)).getText().toString();
	}

	private MapView mapView() {
		return (MapView) activity.findViewById(R.id.mapview);
	}

	/**
	 * Keeps the last VenueItemizedOverlays found, or gives null when the map has none, which is
	 * how removed markers are detected.
	 */
	private VenueItemizedOverlays venueOverlays() {
		VenueItemizedOverlays venues = null;
		for (Overlay overlay : mapView().getOverlays()) {
			if (overlay instanceof VenueItemizedOverlays) {
				venues = (VenueItemizedOverlays) overlay;
			}
		}
		return venues;
	}

	/**
	 * The drawer is opened first, then the row is clicked with the position used as both position
	 * and id.
	 */
	private void chooseInDrawer(int position) {
		((SlidingDrawer) activity.findViewById(R.id.deals_slidingdrawer_categories)).open();
		((ListView) activity.findViewById(R.id.content)).performItemClick(null, position, position);
		idle();
	}

	/**
	 * Scans the whole log and keeps the last deals GET, or null when none was sent.
	 */
	private String lastDealsRequest() {
		String last = null;
		for (String request : server.received()) {
			last = request.startsWith("GET /api/v1/deals.json") ? request : last;
		}
		return last;
	}

	@Test
	public void nearbyDealsAreGroupedByVenueOnListAndMap() throws Exception {
		Subscriber subscriber = signIn();
		// The location is simulated before the activity opens, so it is already known when the
		// activity starts.
		setLocation(LAT, LON);
		// Counting first lets receivedSince show only the requests this open sent.
		int before = server.received().size();
		openDeals();

		// The double 42.30 is written as "42.3" in the query.
		assertEquals("GET /api/v1/deals.json?subscriber_id=" + subscriber.getuID() + "&lat=42.3&lon=-83.23", receivedSince(before).get(0));
		assertEquals(4, dealList().getGroupCount());
		assertEquals("Michigan Avenue Grill", venueText(0, R.id.list_item_textview_venue_title));
		assertEquals("22150 Michigan Ave", venueText(0, R.id.list_item_text_view_address));
		assertEquals("167 yds", venueText(0, R.id.list_item_textview_distance));
		// Counts are worded in singular or plural: "2 deals" but "1 deal".
		assertEquals("2 deals", venueText(0, R.id.list_item_textview_venue_num_deals));
		assertEquals("1 deal", venueText(1, R.id.list_item_textview_venue_num_deals));
		ImageView icon = (ImageView) dealList().getGroupView(0, true, null, null).findViewById(R.id.list_item_imageview_venue_category);
		assertEquals(R.drawable.restaurants_deal_2x, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(2, dealList().getChildrenCount(0));

		assertEquals(4, venueOverlays().size());
		// Spans are in microdegrees: 26400 is 0.0264 degrees and 41100 is 0.0411 degrees, enough
		// to fit the four venues.
		assertEquals(26400, mapView().getLatitudeSpan());
		assertEquals(41100, mapView().getLongitudeSpan());
		// A new location after the deals have loaded recentres the map: 42.30 and -83.23 become
		// 42300000 and -83230000.
		setLocation(LAT, LON);
		idle();
		assertEquals(new GeoPoint(42300000, -83230000), mapView().getMapCenter());
	}

	@Test
	public void drawerSearchesOneCategoryOrAllNearby() throws Exception {
		signIn();
		setLocation(LAT, LON);
		openDeals();

		// Position 1 searches restaurants only, with the category parameter before the subscriber
		// id.
		chooseInDrawer(1);
		assertTrue(lastDealsRequest().startsWith("GET /api/v1/deals.json?category=" + RESTAURANTS + "&subscriber_id="));
		assertEquals(2, dealList().getGroupCount());
		assertEquals("Cherry Hill Pizza", venueText(1, R.id.list_item_textview_venue_title));
		assertEquals(2, venueOverlays().size());

		// Position 0 searches all nearby deals, with no category parameter.
		chooseInDrawer(0);
		assertFalse(lastDealsRequest().contains("category="));
		assertEquals(4, dealList().getGroupCount());
	}

	@Test
	public void savedDealsWithNoneSavedLeaveNoMarkers() throws Exception {
		signIn();
		setLocation(LAT, LON);
		openDeals();
		// The overlay is kept before switching, so its state can be checked after it has left the
		// map.
		VenueItemizedOverlays venues = venueOverlays();

		chooseInDrawer(22);
		assertEquals(0, dealList().getGroupCount());
		assertNull(venueOverlays());
		// The detached overlay reports a latitude span of 0, so it was emptied as well as removed.
		assertEquals(0, venues.getLatSpanE6());
	}

	@Test
	public void withoutLocationNoSpinnerShowsAndDrawerChoiceLeavesList() throws Exception {
		signIn();
		openDeals();
		// With no location no progress dialog is ever created.
		assertNull(ShadowDialog.getLatestDialog());
		int before = server.received().size();

		// With no location, a drawer choice only closes the drawer: the list stays empty and no
		// GET reaches the server.
		chooseInDrawer(1);
		assertFalse(((SlidingDrawer) activity.findViewById(R.id.deals_slidingdrawer_categories)).isOpened());
		assertEquals(0, dealList().getGroupCount());
		for (String request : receivedSince(before)) {
			assertFalse(request, request.startsWith("GET"));
		}
	}

	@Test
	public void favouriteCategoriesStartFromSubscriberAndAreSavedOnClose() throws Exception {
		// The subscriber is stored with SPA_SALON as its only favourite, which is what the
		// checkboxes start from.
		Subscriber subscriber = signIn(SPA_SALON);
		openDeals();
		ListView categories = (ListView) activity.findViewById(R.id.content);
		ListAdapter adapter = categories.getAdapter();
		// 23 rows, positions 0 to 22.
		assertEquals(23, adapter.getCount());
		CheckBox restaurants = favourite(1);
		CheckBox spa = favourite(2);
		assertFalse(restaurants.isChecked());
		assertTrue(spa.isChecked());
		// The "all nearby" row at position 0 shows no favourite checkbox.
		assertEquals(View.GONE, adapter.getView(0, null, categories).findViewById(R.id.list_item_imageview_favorite_icon).getVisibility());

		restaurants.setChecked(true);
		SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.deals_slidingdrawer_categories);
		drawer.open();
		// Counted after opening, so only the requests sent on close are checked.
		int before = server.received().size();
		drawer.close();
		idle();

		// Closing the drawer sends the favourites as a form value, with the comma between the two
		// ids URL-encoded as %2C.
		assertEquals("PUT /api/v1/subscribers/" + subscriber.getuID() + ".json category_ids=" + RESTAURANTS + "%2C" + SPA_SALON,
				receivedSince(before).get(0));
		// The stored subscriber JSON under "subscriber_json" is updated as well, so the new
		// favourite outlives the activity.
		JSONObject stored = new JSONObject(activity.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).getString("subscriber_json", null));
		assertEquals("[\"" + RESTAURANTS + "\",\"" + SPA_SALON + "\"]", stored.getJSONArray("category_ids").toString());
	}

	@Test
	public void refusedRequestsCloseTheSpinnerAndKeepTheStoredFavourites() throws Exception {
		// The password is changed after the subscriber was stored; the checks below expect the
		// server to refuse the app's requests from here on.
		signIn(SPA_SALON).setPassword("changed elsewhere");
		setLocation(LAT, LON);
		openDeals();
		// The spinner was created for the deals request, and the refusal must still close it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		favourite(1).setChecked(true);
		SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.deals_slidingdrawer_categories);
		drawer.open();
		drawer.close();
		idle();
		JSONObject stored = new JSONObject(activity.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).getString("subscriber_json", null));
		// After the refused PUT, only the favourite stored at sign-in remains.
		assertEquals("[\"" + SPA_SALON + "\"]", stored.getJSONArray("category_ids").toString());
	}

	private CheckBox favourite(int position) {
		ListView categories = (ListView) activity.findViewById(R.id.content);
		// A new row view is built for each call; its checkbox has the favourite icon's id.
		return (CheckBox) categories.getAdapter().getView(position, null, categories).findViewById(R.id.list_item_imageview_favorite_icon);
	}

	@Test
	public void favouritesSentFromDrawerAreTickedWhenDealsOpenAgain() throws Exception {
		signIn();
		openDeals();
		favourite(1).setChecked(true);
		SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.deals_slidingdrawer_categories);
		drawer.open();
		drawer.close();
		idle();

		// A second activity reads the stored subscriber, so the tick must come from what was saved
		// on close.
		openDeals();
		assertTrue(favourite(1).isChecked());
	}

	@Test
	public void mapSizeButtonResizesMapAndSwapsItsBackground() throws Exception {
		signIn();
		openDeals();
		Button mapSize = (Button) activity.findViewById(R.id.deals_button_map_size);
		View container = activity.findViewById(R.id.deals_fragment_mapview_container);
		View parent = activity.findViewById(R.id.deals_realtivelayout_parent_container);

		mapSize.performClick();
		// The background swaps to the collapse image as soon as the button is clicked.
		assertEquals(R.drawable.map_collapse_button_2x, shadowOf(mapSize.getBackground()).getCreatedFromResId());
		android.view.animation.Animation resize = container.getAnimation();
		// Starting at 0 and asking for time 10000 ms puts the animation past its end, so its final
		// height is applied without waiting.
		resize.setStartTime(0);
		resize.getTransformation(10000, new android.view.animation.Transformation());
		assertEquals(parent.getHeight(), container.getLayoutParams().height);

		mapSize.performClick();
		assertEquals(R.drawable.map_expand_button_2x, shadowOf(mapSize.getBackground()).getCreatedFromResId());
	}

	@Test
	public void logoutClearsStoredUserAndShowsSignIn() throws Exception {
		signIn();
		openDeals();
		shadowOf(activity).clickMenuItem(R.id.menu_logout);

		// Logout clears both the UserManager's subscriber and the stored JSON in preferences.
		assertNull(UserManager.getInstance().getSubscriber(activity));
		assertNull(activity.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).getString("subscriber_json", null));
		assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
