/*
 * An end-to-end check of a venue marker on the deals map. The test signs in and sets the location,
 * opens DealsActivity and finds the venue overlay. It then taps a marker, checks the dialog and
 * map center, and presses the positive button to check that the deal details screen opens.
 */
package com.elnotec.android.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.elnotec.android.AppTestCase;
import com.elnotec.android.R;
import com.elnotec.android.activity.DealDetailsActivity;
import com.elnotec.android.activity.DealsActivity;
import com.elnotec.android.sdk.objects.Deal;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class VenueMarkerTest extends AppTestCase {

	@Test
	public void tappingAMarkerShowsTheVenueAndViewOpensItsDeal() throws Exception {
		signIn();
		setLocation(LAT, LON);
		DealsActivity activity = Robolectric.buildActivity(DealsActivity.class).setup().get();
		idle();
		MapView mapView = (MapView) activity.findViewById(R.id.mapview);
		VenueItemizedOverlays venues = null;
		// The loop keeps the last VenueItemizedOverlays among the overlays. If there is none,
		// venues stays null and the tap below throws.
		for (Overlay overlay : mapView.getOverlays()) {
			venues = overlay instanceof VenueItemizedOverlays ? (VenueItemizedOverlays) overlay : venues;
		}

		// Index 1 is the overlay's second item.
		venues.onTap(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Fairlane Day Spa", shadowOf(dialog).getTitle());
		// The address lines are joined with newlines.
		assertEquals("1420 Monroe St\nSuite 200\nDearborn, MI", shadowOf(dialog).getMessage());
		// GeoPoint takes microdegrees, so 42306800 is 42.3068°. The tap must center the map on the
		// venue.
		assertEquals(new GeoPoint(42306800, -83218700), mapView.getMapCenter());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(DealDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("20% Off Any Massage", ((Deal) details.getSerializableExtra("deal")).getName());
	}
}
