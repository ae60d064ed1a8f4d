/*
 * Main deals screen: it fetches deals near the last known location, lists them in an expandable
 * list and places one marker per venue on a map fragment. Requests go out through ApiTask, and the
 * replies come back as local broadcasts on the DEALS and SUBSCRIBER_UPDATE actions, which
 * dealsReciever handles. That receiver is registered in onResume and unregistered in onPause, so
 * replies that arrive while the screen is paused are not handled here. A sliding drawer lists
 * categories: tapping one loads nearby, saved or category deals, and closing the drawer sends the
 * selected categories as a subscriber update. Each new result set replaces the list adapter and
 * clears the map markers before refilling both.
 */
package com.elnotec.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.flurry.android.FlurryAgent;
import com.elnotec.android.R;
import com.elnotec.android.ElnotecFragmentActivity;
import com.elnotec.android.adapter.CategoryListAdapter;
import com.elnotec.android.adapter.DealListAdapter;
import com.elnotec.android.fragment.DealsMapViewFragment;
import com.elnotec.android.location.LocationHelper;
import com.elnotec.android.manager.UserManager;
import com.elnotec.android.sdk.ApiTask;
import com.elnotec.android.sdk.ElnotecApiBroadcastReceiver;
import com.elnotec.android.sdk.ElnotecBroadcastActions;
import com.elnotec.android.sdk.objects.Deal;
import com.elnotec.android.sdk.objects.Subscriber;
import com.elnotec.android.sdk.request.DealsRequest;
import com.elnotec.android.sdk.request.SubscriberUpdateRequest;
import com.elnotec.android.sdk.util.JSONUtils;
import com.elnotec.android.storage.LocalPersistence;
import com.elnotec.android.storage.MemoryCache;
import com.elnotec.android.util.ApiUtils;
import com.elnotec.android.util.Consts;
import com.elnotec.android.util.ROXLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealsActivity extends ElnotecFragmentActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, AdapterView.OnItemClickListener {

	private boolean testData = false;
	/**
	 * Stays true until a batch of deals is converted without a JSONException. Until then each
	 * onResume asks again, so a missing location or a failed parse is retried on the next resume.
	 */
	private boolean needsDealsUpdate = true;
	private DealsMapViewFragment dealsMapViewFragment;
	private Button mapSizeButton;
	private DealListAdapter dealsAdapter;
	private CategoryListAdapter categoryAdapter;
	private ExpandableListView dealsList;
	/**
	 * Refreshed on every onResume. It decides whether any deals request is sent, and it is the
	 * point from which each deal's distance is measured.
	 */
	private Location lastLocation;
	private ProgressDialog progressSpinner;
	private SlidingDrawer slidingDrawer;
	private ListView categoryList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ROXLog.i("Creating deals activity");

		setContentView(R.layout.activity_deals);
		initializeUI();
	}

	/**
	 * Inflate the view and add listeners
	 */
	private void initializeUI() {
		// The map fragment is declared in the layout and found by id, so it exists as soon as the
		// content view is set.
		dealsMapViewFragment = (DealsMapViewFragment) getSupportFragmentManager().findFragmentById(R.id.deals_fragment_mapview);
		mapSizeButton = (Button) findViewById(R.id.deals_button_map_size);
		mapSizeButton.setOnClickListener(this);
		dealsList = (ExpandableListView) findViewById(R.id.deals_expandable_list_deals);
		dealsAdapter = new DealListAdapter(this);
		dealsList.setAdapter(dealsAdapter);
		dealsList.setOnGroupClickListener(this);
		dealsList.setOnChildClickListener(this);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.deals_slidingdrawer_categories);
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				// Every close sends an update, including closes made by onItemClick and by the
				// back key.
				saveChangesToCategoryPreferences();
			}
		});
		categoryList = (ListView) findViewById(R.id.content);
		// The category list is built once, from the subscriber stored at creation time.
		categoryAdapter = new CategoryListAdapter(this, UserManager.getInstance().getSubscriber(this));
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(this);

		progressSpinner = new ProgressDialog(this);
		progressSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		dealsMapViewFragment.initMap((RelativeLayout) findViewById(R.id.deals_fragment_mapview_container), (RelativeLayout) findViewById(R.id.deals_realtivelayout_parent_container), true);
	}

	@Override
	public void onResume() {
		super.onResume();
		ROXLog.i("Showing deal activity");

		// The location is read before pullDeals because pullDeals sends nothing without it.
		lastLocation = LocationHelper.getLatestLocation(this);

		if(needsDealsUpdate) {
			ROXLog.i("Finding deals nearby");
			pullDeals();
		}

		registerReceivers();
		refreshUI();
	}

	/**
	 * Register all of the receivers tied to this activity
	 */
	private void registerReceivers() {
		// One receiver serves both actions, so the single unregister in unregisterReceivers
		// removes both registrations.
		LocalBroadcastManager.getInstance(this).registerReceiver(dealsReciever, new IntentFilter(ElnotecBroadcastActions.DEALS));
		LocalBroadcastManager.getInstance(this).registerReceiver(dealsReciever,new IntentFilter(ElnotecBroadcastActions.SUBSCRIBER_UPDATE));
	}

	/**
	 * Request a fresh batch of deals from the Elnotec server
	 */
	private void pullDeals() {
		progressSpinner.setMessage("Finding Deals...");
		// Without a location, the spinner is not shown, no request is sent and needsDealsUpdate
		// stays true.
		if(lastLocation != null) {
			progressSpinner.show();
			FlurryAgent.logEvent(Consts.FLURRY_EVENT_NEARBY_DEALS);
			// The reply is broadcast on DEALS and handled by dealsReciever.
			ApiTask.executeAuthorizedRequest(new DealsRequest(UserManager.getInstance().getSubscriber(this).getuID(), lastLocation), this, ElnotecBroadcastActions.DEALS, UserManager.getInstance().getSubscriber(this));
		}
	}

	private void refreshUI() {
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceivers();
	}

	/**
	 * Clean up the receivers on pause
	 */
	private void unregisterReceivers() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dealsReciever);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_deals, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.menu_logout:
				FlurryAgent.logEvent(Consts.FLURRY_EVENT_LOGOUT);
				// The stored user is cleared before sign-in starts, and finish() removes this
				// screen so that Back cannot return to it.
				UserManager.getInstance().clearStoredUser(this);
				Intent signInActivity = new Intent(this,SignInActivity.class);
				startActivity(signInActivity);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * This is the broadcast receiver that handles the incoming deals and subscriber updates from Elnotec
	 */
	public ElnotecApiBroadcastReceiver dealsReciever = new ElnotecApiBroadcastReceiver() {

		@Override
		public void onResponseRecieved() {
		}

		@Override
		public void handleValidResponse(JSONObject jsonResponse, String action) {
			// Deals come as an array, so an object here is a refused deals request: its spinner
			// closes. A refused update is never stored as the subscriber.
			if(action.equals(ElnotecBroadcastActions.DEALS)) {
				progressSpinner.cancel();
			}
			else if(action.equals(ElnotecBroadcastActions.SUBSCRIBER_UPDATE) && JSONUtils.getError(jsonResponse) == null) {
				UserManager.getInstance().updateSubscriber(new Subscriber(jsonResponse), DealsActivity.this);
			}
		}

		@Override
		public void handleValidResponse(JSONArray jsonArray, String action) {
			if(action.equals(ElnotecBroadcastActions.DEALS)) {
				// The old markers and the old adapter are discarded first, so new results are
				// never mixed with the previous batch.
				dealsMapViewFragment.removeVenueOverlaysFromMap();
				dealsAdapter = new DealListAdapter(DealsActivity.this);
				dealsList.setAdapter(dealsAdapter);
				createDealsObjectFromArray(jsonArray);
				MemoryCache.getValpakCache().clear();
				progressSpinner.cancel();
			}
		}

		@Override
		public void handleException(Exception error, String action) {
			// Only deals requests show the spinner; subscriber updates run without one, so only
			// the DEALS action closes it.
			if (action.equals(ElnotecBroadcastActions.DEALS))
				progressSpinner.cancel();
		}
	};

	/**
	 * Convert JSON object to Deal object. This is ultimately what will be rendered in a list
	 * on screen
	 *
	 * @param jsonArray JSON array from the Elnotec server
	 */
	protected void createDealsObjectFromArray(JSONArray jsonArray) {
		try {
			// For each deal, the distance is set, a marker is added if needed and the deal is
			// added to the list. A JSONException stops the loop partway: deals already added stay,
			// needsDealsUpdate stays true and the map is not recentred.
			for(int i = 0; i < jsonArray.length(); i++) {
				Deal deal = ApiUtils.jsonObjectToDeal(this, jsonArray.getJSONObject(i));
				deal.setDistanceMetersFromCurrentLocation(lastLocation);
				createDealMarker(deal);

				dealsAdapter.addDeal(deal);
			}

			ROXLog.i("Added " + jsonArray.length() + " deals to list and map");


			needsDealsUpdate = false;
			dealsMapViewFragment.updateMapWithMarkers();
			dealsMapViewFragment.centerMapOnOverlays();
		}
		catch(JSONException jse) {
			ROXLog.exception("Couldn't convert JSON Array to Deals", jse);
		}

		// The groups are expanded even after an exception, so a partial list still shows fully
		// expanded.
		for(int i = 0; i < dealsAdapter.getGroupCount(); i++) {
			dealsList.expandGroup(i);
		}
	}

	/**
	 * Add a deal marker to the map if the venue has not been the origin of a deal yet
	 * @param deal The deal that will provide information for the overlay
	 */
	private void createDealMarker(Deal deal) {
		// Markers are keyed by location id; for example, three deals at one venue produce a single
		// marker, taken from the first of them.
		if(!dealsMapViewFragment.venueExistsInCurrentOverlays(deal.getLocationId())) {
			dealsMapViewFragment.addVenueOverlayItem(deal);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.deals_button_map_size:
				toggleMapResize();
				break;
		}
	}

	/**
	 * Change the size of the map to be larger for more map focus. The list is smaller in this case
	 */
	private void toggleMapResize() {
		dealsMapViewFragment.resizeMap();

		// The state is read after resizeMap, so it reflects the new size: a full-screen map shows
		// the collapse icon.
		if(dealsMapViewFragment.isFullScreen()) {
			mapSizeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_collapse_button_2x));
		}
		else {
			mapSizeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_expand_button_2x));
		}
	}

	/**
	 * Focuses the map on the clicked deal and starts its details screen
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Deal deal = (Deal) dealsAdapter.getChild(groupPosition,childPosition);
		dealsMapViewFragment.focusMap(deal);
		Intent dealActivityIntent = new Intent(this,DealDetailsActivity.class);
		dealActivityIntent.putExtra("deal",deal);
		startActivity(dealActivityIntent);
		// Returning false leaves the click unconsumed, so the list's default handling still runs
		// after the details screen is started.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		ArrayList<Deal> deals = (ArrayList<Deal>) dealsAdapter.getGroup(groupPosition);
		// The map focuses on the first deal of the tapped group. Returning false lets the list
		// expand or collapse the group as usual.
		dealsMapViewFragment.focusMap(deals.get(0));

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CategoryListAdapter.CategoryListItem  categoryListItem = (CategoryListAdapter.CategoryListItem) categoryAdapter.getItem(position);
		DealsRequest dealsRequest = null;

		// Closing the drawer here triggers saveChangesToCategoryPreferences before any deals
		// request is made.
		slidingDrawer.close();
		if(categoryListItem.getCategoryId().equals(CategoryListAdapter.CategoryListItem.SEARCH)) {
			ROXLog.i("Finding deals nearby");
			dealsRequest = lastLocation == null ? null : new DealsRequest(UserManager.getInstance().getSubscriber(this).getuID(), lastLocation);
		}
		else if(categoryListItem.getCategoryId().equals(CategoryListAdapter.CategoryListItem.SAVED_DEALS)) {
			ROXLog.i("Retrieving saved deals");
			// Saved deals are read from files on the spot with no spinner. Markers are refreshed
			// here because loadSavedDeals only adds them to the fragment.
			loadSavedDeals();
			dealsMapViewFragment.updateMapWithMarkers();
			dealsMapViewFragment.centerMapOnOverlays();
		}
		else {
			ROXLog.i("Finding deals for category: " + categoryListItem.getTitle());
			dealsRequest = lastLocation == null ? null : new DealsRequest(UserManager.getInstance().getSubscriber(this).getuID(), lastLocation, categoryListItem.getCategoryId());
		}

		// A request is sent only when a location is known; otherwise a search or category tap
		// leaves the current list unchanged.
		if(dealsRequest != null && lastLocation != null) {
			progressSpinner.show();
			FlurryAgent.logEvent(Consts.FLURRY_EVENT_DEAL_CATEGORY);
			ApiTask.executeAuthorizedRequest(dealsRequest, this, ElnotecBroadcastActions.DEALS, UserManager.getInstance().getSubscriber(this));
		}
	}

	/**
	 * Load the currently stored deals and display them on screen
	 */
	private void loadSavedDeals() {
		dealsMapViewFragment.removeVenueOverlaysFromMap();

		dealsAdapter = new DealListAdapter(this);
		dealsList.setAdapter(dealsAdapter);

		FilenameFilter dealfileFilter = new FilenameFilter() {
			@Override
			public boolean accept(File file, String name) {
				// Matches any file name containing the prefix that DealDetailsActivity.saveDeal
				// writes.
				return name.contains(LocalPersistence.DEAL_PREFIX);
			}
		};
		File[] dealFiles = getFilesDir().listFiles(dealfileFilter);
		// Declared outside the loop so its final value can report how many files were loaded.
		int i;
		for(i = 0; i < dealFiles.length; i++) {
			String dealFileName = dealFiles[i].getName();
			ROXLog.v("Loading deal file at: " + dealFileName);
			Deal deal = (Deal) LocalPersistence.readObjectFromFile(this, dealFileName);
			// Distances for saved deals are recomputed from the current location, not from where
			// each deal was saved.
			deal.setDistanceMetersFromCurrentLocation(lastLocation);
			createDealMarker(deal);

			dealsAdapter.addDeal(deal);
		}

		ROXLog.i("Added " + i + " saved deals to list and map");
	}

	/**
	 * When a change is made to category preferences in the sliding drawer, save the changes without
	 * requiring any interaction from the user
	 */
	private void saveChangesToCategoryPreferences() {
		// Collects the ids of the selected items; the update is sent even when none are selected.
		List<CategoryListAdapter.CategoryListItem> categoryListItems = categoryAdapter.getItems();
		List<String> selectedCategoryIds = new ArrayList<String>();

		for(CategoryListAdapter.CategoryListItem item : categoryListItems) {
			if(item.isSelected()) {
				selectedCategoryIds.add(item.getCategoryId());
			}
		}

		ROXLog.v("Selected categories are: " + selectedCategoryIds.toString());
		FlurryAgent.logEvent(Consts.FLURRY_EVENT_SUBSCRIBER_UPDATE);
		ApiTask.executeAuthorizedRequest(new SubscriberUpdateRequest(UserManager.getInstance().getSubscriber(this), selectedCategoryIds), this, ElnotecBroadcastActions.SUBSCRIBER_UPDATE, UserManager.getInstance().getSubscriber(this));
	}

	/**
	 * If the sliding drawer is open, relegate the back button to closing the sliding drawer
	 * @param keyCode Which key was pressed
	 * @param event Event details
	 * @return If the key was consumed or not
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the drawer open, Back only closes it, which also saves the category choices, and
		// the key is consumed so the activity stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && slidingDrawer.isOpened()) {
			slidingDrawer.close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
