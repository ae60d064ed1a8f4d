/*
 * Opens DealDetailsActivity with a Deal passed as the "deal" extra, mostly one fetched from the
 * stub server, and checks its texts, images, map and photo buttons, rotation, call, save and a
 * deal with no readable date. The default time zone is fixed for each test and restored after it.
 * After every open and click, idle() lets results of AsyncTasks, which run at once, reach the
 * screen before the asserts.
 */
package com.elnotec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.elnotec.android.AppTestCase;
import com.elnotec.android.R;
import com.elnotec.android.fragment.DealDetailsMapViewFragment;
import com.elnotec.android.map.VenueItemizedOverlays;
import com.elnotec.android.sdk.objects.Deal;
import com.elnotec.android.sdk.objects.Subscriber;
import com.elnotec.android.storage.imagecontrol.DownloadImageTask;
import com.elnotec.android.storage.imagecontrol.DownloadListener;
import com.elnotec.android.util.ApiUtils;
import com.google.android.maps.GeoPoint;

import java.io.File;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class DealDetailsActivityTest extends AppTestCase {

	private Subscriber subscriber;
	private TimeZone timeZone;
	/**
	 * Set by open or by the test itself, and read by text and click, so one of those must come
	 * first.
	 */
	private DealDetailsActivity activity;

	@Before
	public void signInNearDeals() throws Exception {
		// TimeZone.setDefault is JVM-wide, so the old zone is kept to be put back after the test.
		timeZone = TimeZone.getDefault();
		// Expiry dates are formatted in the device's zone, so a fixed zone keeps the shown date
		// the same on any machine; an instant near midnight UTC could otherwise show as another
		// day.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Detroit"));
		subscriber = signIn();
	}

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(timeZone);
	}

	private DealDetailsActivity open(String dealName) throws Exception {
		// The deal comes through the server and the app's own parsing, so it carries the server's
		// id and coordinates.
		Intent intent = new Intent(app, DealDetailsActivity.class).putExtra("deal", fetchDeal(subscriber, dealName));
		activity = Robolectric.buildActivity(DealDetailsActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	@Test
	public void detailsShowTextsCategoryPhotoAndDownloadedLogo() throws Exception {
		open("Two Entrees for $20");
		assertEquals("Two Entrees for $20", text(R.id.deal_details_textview_title));
		assertEquals("Any two dinner entrees for $20, dine-in only.", text(R.id.deal_details_textview_description));
		// The label plus the default "MMM d, yyyy" output of the expiry date.
		assertEquals("Expires: Jun 30, 2027", text(R.id.deal_details_textview_expiration));
		assertEquals("22150 Michigan Ave, Dearborn", text(R.id.deal_details_textview_venue_address));
		assertEquals("Michigan Avenue Grill", text(R.id.deal_details_textview_venue_name));
		ImageView category = (ImageView) activity.findViewById(R.id.deal_details_imageview_category_image);
		// getCreatedFromResId tells which drawable resource was loaded; the restaurants photo
		// stands for the deal's category.
		assertEquals(R.drawable.restaurants_photo_2x, shadowOf(category.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, activity.findViewById(R.id.valpak_branding_image).getVisibility());

		ImageView logo = (ImageView) activity.findViewById(R.id.deal_details_imageview_logo_image);
		assertEquals(View.VISIBLE, logo.getVisibility());
		// Checking the decoded bitmap's width shows the logo is the downloaded image.
		assertEquals(60, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
		assertTrue(activity.findViewById(R.id.deal_details_button_photo).isSelected());
	}

	@Test
	public void mapButtonShowsTheVenueAndPhotoButtonHidesIt() throws Exception {
		open("Two Entrees for $20");
		click(R.id.deal_details_button_map);
		DealDetailsMapViewFragment map = (DealDetailsMapViewFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_map");
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.deal_details_imageview_category_image).getVisibility());
		assertEquals(1, ((VenueItemizedOverlays) map.getMapView().getOverlays().get(0)).size());
		// GeoPoint takes microdegrees: 42301200 is 42.3012 degrees and -83229100 is -83.2291
		// degrees, the venue's position.
		assertEquals(new GeoPoint(42301200, -83229100), map.getMapView().getMapCenter());
		assertTrue(activity.findViewById(R.id.deal_details_button_map).isSelected());

		click(R.id.deal_details_button_photo);
		// The photo button hides the map fragment rather than removing it.
		assertTrue(((Fragment) map).isHidden());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.deal_details_imageview_category_image).getVisibility());
		assertTrue(activity.findViewById(R.id.deal_details_button_photo).isSelected());
	}

	@Test
	public void mapShownBeforeRotationKeepsItsMarkerAndPhotoHidesIt() throws Exception {
		Intent intent = new Intent(app, DealDetailsActivity.class).putExtra("deal", fetchDeal(subscriber, "Two Entrees for $20"));
		ActivityController<DealDetailsActivity> controller = Robolectric.buildActivity(DealDetailsActivity.class, intent).setup();
		activity = controller.get();
		idle();
		click(R.id.deal_details_button_map);

		// recreate() destroys and rebuilds the activity as a rotation does; the fragment manager
		// restores the map fragment, which is why it is found again by tag.
		activity = controller.recreate().get();
		idle();
		DealDetailsMapViewFragment map = (DealDetailsMapViewFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_map");
		// Exactly one overlay after the rebuild, so the venue marker was not added a second time.
		assertEquals(1, map.getMapView().getOverlays().size());
		assertEquals(1, ((VenueItemizedOverlays) map.getMapView().getOverlays().get(0)).size());
		click(R.id.deal_details_button_photo);
		assertTrue(map.isHidden());
	}

	@Test
	public void imageDownloadTakesAStringUrl() throws Exception {
		// A one-element array, because the anonymous listener can only capture effectively final
		// locals but must still record the call.
		final boolean[] finished = new boolean[1];
		// The URL is given as a String, and the key names the cache file.
		DownloadImageTask.downloadImage(app, imageUrl(), "red_circle_key", new DownloadListener() {
			public void downloadFinished() {
				finished[0] = true;
			}
		});
		// The listener's callback runs only when the main looper idles.
		idle();
		assertTrue(finished[0]);
		// The file is named exactly by the key inside the app's cache folder.
		assertTrue(new File(app.getCacheDir(), "red_circle_key").length() > 0);
	}

	@Test
	public void valpakDealShowsItsBranding() throws Exception {
		// Unlike the Grill deal in the first test, this deal shows the Valpak branding image.
		open("$5 Off a Large Pizza");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.valpak_branding_image).getVisibility());
	}

	@Test
	public void callDialsTheRetailerOrAlertsWithoutPhone() throws Exception {
		open("Two Entrees for $20");
		click(R.id.deal_details_button_call);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		assertEquals("tel:313-555-0142", dial.getDataString());

		// Opening again replaces the activity field, so the checks below read the new activity.
		open("20% Off Any Massage");
		click(R.id.deal_details_button_call);
		// Without a phone no activity starts and an alert is shown instead.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("No phone number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void savedDealIsWrittenAndComesBackUnderSavedDeals() throws Exception {
		// The deal read back from the intent has the same id the save uses for its file name.
		Deal deal = (Deal) open("Half-Price Appetizers").getIntent().getSerializableExtra("deal");
		click(R.id.deal_details_button_save);
		// Saved as deal_<id>.dat in the app's files folder.
		assertTrue(new File(activity.getFilesDir(), "deal_" + deal.getId() + ".dat").exists());
		AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Deal saved!", shadowOf(saved).getTitle());

		// A fresh DealsActivity, so the saved deal must come back from the file rather than from
		// memory.
		DealsActivity deals = Robolectric.buildActivity(DealsActivity.class).setup().get();
		((SlidingDrawer) deals.findViewById(R.id.deals_slidingdrawer_categories)).open();
		ListView categories = (ListView) deals.findViewById(R.id.content);
		// Position 22 is the last of the drawer's 23 entries, the one that lists saved deals.
		categories.performItemClick(null, 22, 22);
		android.widget.ExpandableListAdapter list = ((android.widget.ExpandableListView) deals.findViewById(R.id.deals_expandable_list_deals)).getExpandableListAdapter();
		// One group: the only saved deal.
		assertEquals(1, list.getGroupCount());
		assertEquals("Half-Price Appetizers", ((Deal) list.getChild(0, 0)).getName());
	}

	@Test
	public void dealWithoutDateOrImageShowsNoExpiryAndNoLogo() throws Exception {
		// Built by hand: "soon" is not an ISO 8601 date, and there are no image URLs, coordinates
		// or category.
		JSONObject json = new JSONObject().put("id", "d1").put("name", "Plain").put("expires", "soon");
		Intent intent = new Intent(app, DealDetailsActivity.class).putExtra("deal", ApiUtils.jsonObjectToDeal(app, json));
		activity = Robolectric.buildActivity(DealDetailsActivity.class, intent).setup().get();
		idle();
		// The whole field is empty, label included, because the date parser gives "" for an
		// unreadable date.
		assertEquals("", text(R.id.deal_details_textview_expiration));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.deal_details_imageview_logo_image).getVisibility());
		ImageView category = (ImageView) activity.findViewById(R.id.deal_details_imageview_category_image);
		// The placeholder photo shows instead of a category photo.
		assertEquals(R.drawable.placeholder_deal_detail_photo_2x, shadowOf(category.getDrawable()).getCreatedFromResId());
	}
}
