/*
 * Shows one deal taken from the launching intent's "deal" extra: its text, category picture, and a
 * logo downloaded from the deal's large image URL. The photo, map, call and save buttons share one
 * selection state kept in selectedButton. The map button adds or reveals a map fragment over the
 * top window, and the other three hide it again. The map fragment is looked up by tag in onCreate,
 * so a recreated activity reuses it and restores its venue marker. onResume starts the logo
 * download, and downloadFinished reads the finished bitmap from the cache using the same
 * logoImageUrl.
 */
package com.elnotec.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.elnotec.android.R;
import com.elnotec.android.ElnotecFragmentActivity;
import com.elnotec.android.fragment.DealDetailsMapViewFragment;
import com.elnotec.android.sdk.objects.Deal;
import com.elnotec.android.sdk.util.ISO8601DateParser;
import com.elnotec.android.storage.LocalPersistence;
import com.elnotec.android.storage.imagecontrol.DownloadImageTask;
import com.elnotec.android.storage.imagecontrol.DownloadListener;
import com.elnotec.android.storage.imagecontrol.ImageUtils;
import com.elnotec.android.util.Consts;
import com.elnotec.android.util.ROXLog;

import java.net.MalformedURLException;
import java.net.URL;

public class DealDetailsActivity extends ElnotecFragmentActivity implements View.OnClickListener, DownloadListener {

	/**
	 * Set once in onCreate from the intent and read by every other method, so the launching intent
	 * must carry a Deal under "deal".
	 */
	private Deal deal;
	/**
	 * Used both to add the map fragment and to find it again after recreation, so both lookups
	 * depend on this one value.
	 */
	private static final String MAP_FRAGMENT_TAG = "fragment_map";
	/**
	 * Null until the map is first shown, or until onCreate finds a restored fragment by tag.
	 */
	private DealDetailsMapViewFragment dealDetailsMapFragment;
	private Button selectedButton;
	private ImageView categoryDetailImage;
	private ImageView logoDetailImage;
	private Button redeemButton;
	/**
	 * Set in onResume just before the download starts and read again when it finishes. It keeps
	 * its previous value if the large URL is null or malformed, and then no download is started.
	 */
	private URL logoImageUrl = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ROXLog.i("Creating DealDetails activity");

		setContentView(R.layout.activity_deal_details);
		deal = (Deal) getIntent().getSerializableExtra("deal");
		// A map restored after a configuration change is linked again and gets its marker back.
		dealDetailsMapFragment = (DealDetailsMapViewFragment) getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
		if(dealDetailsMapFragment != null) {
			dealDetailsMapFragment.initMap(this, (RelativeLayout) findViewById(R.id.deal_details_relativelayout_top_window), false);
			addVenueMarker();
		}

		initializeUi();
	}

	/**
	 * Inflate and add the initial UI elements
	 */
	private void initializeUi() {
		// When the formatter returns an empty string the label stays blank rather than showing a
		// bare "Expires: " prefix.
		String formattedExpirationDate = ISO8601DateParser.formatIso8601Date(deal.getExpires(), null);
		if(!formattedExpirationDate.equals("")) {
			formattedExpirationDate = "Expires: " + formattedExpirationDate;
		}

		categoryDetailImage = (ImageView) findViewById(R.id.deal_details_imageview_category_image);
		logoDetailImage = (ImageView) findViewById(R.id.deal_details_imageview_logo_image);
		// The logo stays hidden until its bitmap arrives in setupDealLogoImage, so the category
		// image shows in the meantime.
		logoDetailImage.setVisibility(View.INVISIBLE);
		categoryDetailImage.setImageResource(deal.getCategory().getDetailImage());

		((TextView) findViewById(R.id.deal_details_textview_title)).setText(deal.getName());
		((TextView) findViewById(R.id.deal_details_textview_description)).setText(deal.getDescription());
		((TextView) findViewById(R.id.deal_details_textview_expiration)).setText(formattedExpirationDate);
		((TextView) findViewById(R.id.deal_details_textview_venue_address)).setText(deal.getAddress1() + ", " + deal.getCity());
		((TextView) findViewById(R.id.deal_details_textview_venue_name)).setText(deal.getLocationName());

		// The photo button starts selected, which matches the visible category image and the
		// absent map.
		toggleSelection(findViewById(R.id.deal_details_button_photo));

		findViewById(R.id.deal_details_button_photo).setOnClickListener(this);
		findViewById(R.id.deal_details_button_call).setOnClickListener(this);
		findViewById(R.id.deal_details_button_map).setOnClickListener(this);
		findViewById(R.id.deal_details_button_save).setOnClickListener(this);
		redeemButton = ((Button) findViewById(R.id.deal_details_button_redeem));
		redeemButton.setOnClickListener(this);

		if(deal.isValpak()) {
			findViewById(R.id.valpak_branding_image).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ROXLog.i("Showing DealDetails activity");
		// onResume runs on every return to the screen, so the download is requested each time; its
		// completion comes back through downloadFinished.
		if(deal.getImageUrls().getLarge() != null) {
			try {
				logoImageUrl = new URL(deal.getImageUrls().getLarge());
				DownloadImageTask.download(this, logoImageUrl, this);
			} catch (MalformedURLException e) {
				ROXLog.exception("Detail image url is not valid", e);
			}
		}
	}

	/**
	 * Show the map fragment on screen and add the venue overlay
	 */
	private void showMap() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// Only the first show creates the fragment, adds it under the tag, initialises the map and
		// adds the marker. Later shows just unhide it, so the venue marker is added once per
		// fragment.
		if(dealDetailsMapFragment == null) {
			dealDetailsMapFragment = new DealDetailsMapViewFragment();
			transaction.add(R.id.deal_details_relativelayout_top_window, dealDetailsMapFragment, MAP_FRAGMENT_TAG);

			dealDetailsMapFragment.initMap(this, (RelativeLayout) findViewById(R.id.deal_details_relativelayout_top_window), false);

			addVenueMarker();
		}
		else {
			transaction.show(dealDetailsMapFragment);
		}

		// INVISIBLE rather than GONE keeps the image's space in the layout, so its height is still
		// available to size the map to the same area.
		categoryDetailImage.setVisibility(View.INVISIBLE);
		dealDetailsMapFragment.setHeight(categoryDetailImage.getHeight());
		transaction.commit();

	}

	/**
	 * Remove the map from the UI
	 */
	private void hideMap() {
		// The tag lookup tells whether the map was ever added; if not, nothing is hidden. The
		// category image is made visible in both cases.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);

		if(fragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.hide(dealDetailsMapFragment);
			transaction.commit();
		}

		categoryDetailImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Toggle the UI to indicate which selection has focus
	 * @param pressedButton The button that should be selected
	 */
	private void toggleSelection(View pressedButton) {
		// selectedButton is null only on the first call, made from initializeUi.
		if(selectedButton != null)
			selectedButton.setSelected(false);

		selectedButton = (Button) pressedButton;
		selectedButton.setSelected(true);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.deal_details_button_photo:
				toggleSelection(view);
				hideMap();
				break;
			case R.id.deal_details_button_map:
				FlurryAgent.logEvent(Consts.FLURRY_EVENT_DEAL_MAP);
				toggleSelection(view);
				showMap();
				break;
			case R.id.deal_details_button_call:
				FlurryAgent.logEvent(Consts.FLURRY_EVENT_CALL_RETAILER);
				toggleSelection(view);
				hideMap();
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call; a deal without a phone number gets an alert instead.
				if(deal.getPhone() != null) {
					String url = "tel:" + deal.getPhone();
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(callIntent);
				}
				else {
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle(R.string.no_phone_number_title);
					alert.setMessage(R.string.no_phone_number_message);
					alert.show();
				}
				break;
			case R.id.deal_details_button_save:
				FlurryAgent.logEvent(Consts.FLURRY_EVENT_SAVE_DEAL);
				toggleSelection(view);
				hideMap();
				saveDeal();
				break;
			// Redeem leaves the current selection and the map as they are and opens a separate
			// screen.
			case R.id.deal_details_button_redeem:
				FlurryAgent.logEvent(Consts.FLURRY_EVENT_REDEEM);
				handleRedeem();
				break;
		}
	}

	/**
	 * Save this deal locally
	 */
	private void saveDeal() {
		ROXLog.i("Saving deal...");
		// The file name is DEAL_PREFIX plus the deal id plus ".dat", so saving the same deal again
		// writes the same file. DealsActivity finds saved deals by looking for this prefix.
		LocalPersistence.writeObjectToFile(this, deal, LocalPersistence.DEAL_PREFIX + deal.getId() + ".dat");
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Deal saved!");
		dialog.setMessage("This deal has been saved. You can view it under \"Saved Deals\" in the Categories menu.");
		dialog.setCancelable(true);
		dialog.setPositiveButton("OK",null);
		dialog.show();
	}

	/**
	 * Start the redeem screen for this deal
	 */
	private void handleRedeem() {
		Intent redeemActivityIntent = new Intent(this,RedeemDealActivity.class);
		redeemActivityIntent.putExtra("deal",deal);
		startActivity(redeemActivityIntent);
	}

	/**
	 * Called from onCreate and showMap, and requires dealDetailsMapFragment to be non-null.
	 */
	public void addVenueMarker() {
		dealDetailsMapFragment.addVenueOverlayItem(deal);
	}

	@Override
	public void downloadFinished() {
		setupDealLogoImage();
	}

	/**
	 * Set up the image on the deal details screen
	 */
	private void setupDealLogoImage() {
		// Reads the bitmap from the cache under the same URL that was downloaded; if the result is
		// null, the logo stays hidden.
		Bitmap logoBitmap = ImageUtils.loadBitmapFromCache(this, logoImageUrl);
		if(logoBitmap != null) {
			int height = categoryDetailImage.getHeight();
			// The colour of the pixel at (1,1) becomes the background, so the parts of the view
			// the bitmap does not cover match the logo's edge.
			int color = logoBitmap.getPixel(1, 1);
			// Reuses the category image's layout params with its measured height, so the logo
			// fills the same box as the category picture.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)categoryDetailImage.getLayoutParams();
			params.height = categoryDetailImage.getHeight();
			logoDetailImage.setLayoutParams(params);
			Log.d("ELNOTEC", "Height: " + height);
			logoDetailImage.setImageBitmap(logoBitmap);
			logoDetailImage.setBackgroundColor(color);
			logoDetailImage.setVisibility(View.VISIBLE);
		}
	}
}
