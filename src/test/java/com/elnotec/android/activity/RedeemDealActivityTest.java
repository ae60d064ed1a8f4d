/*
 * Tests for the redeem screen, run under Robolectric against the test server from AppTestCase.
 * Each test reaches RedeemDealActivity through a helper. For plain deals the helper goes through
 * the details screen as a user would, and the last test builds the screen straight from an intent.
 * barcodeRequests reads the server's request log so that a test can compare counts taken before
 * and after a redeem. The tests cover a downloaded image for a plain deal, a QR code and a cached
 * coupon code for a Valpak deal, and a barcode request that ends late or fails without leaving the
 * spinner showing.
 */
package com.elnotec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotec.android.AppTestCase;
import com.elnotec.android.R;
import com.elnotec.android.sdk.objects.Subscriber;
import com.elnotec.android.util.ApiUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class RedeemDealActivityTest extends AppTestCase {

	/** Opens the deal's details and presses Redeem, as a person would. */
	private RedeemDealActivity redeem(Subscriber subscriber, String dealName) throws Exception {
		Intent details = new Intent(app, DealDetailsActivity.class).putExtra("deal", fetchDeal(subscriber, dealName));
		DealDetailsActivity detailsActivity = Robolectric.buildActivity(DealDetailsActivity.class, details).setup().get();
		detailsActivity.findViewById(R.id.deal_details_button_redeem).performClick();
		Intent redeem = shadowOf(detailsActivity).getNextStartedActivity();
		RedeemDealActivity activity = Robolectric.buildActivity(RedeemDealActivity.class, redeem).setup().get();
		idle();
		return activity;
	}

	/**
	 * A log entry is counted when it starts with the barcode GET path. For example, if before is 3
	 * and one redeem fetches a barcode, the count becomes 4.
	 */
	private int barcodeRequests() {
		int count = 0;
		for (String request : server.received()) {
			count += request.startsWith("GET /api/v1/barcodes/") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void plainDealShowsItsDownloadedImage() throws Exception {
		RedeemDealActivity activity = redeem(signIn(), "Two Entrees for $20");
		ImageView image = (ImageView) activity.findViewById(R.id.redeem_deal_imageview_detail_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The width check ties the shown bitmap to the image served for this deal, not to a
		// bundled drawable.
		assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, activity.findViewById(R.id.redeem_deal_valpak_top_window).getVisibility());
		assertEquals("Any two dinner entrees for $20, dine-in only.",
				((TextView) activity.findViewById(R.id.redeem_deal_textview_description)).getText().toString());
	}

	@Test
	public void valpakDealShowsQrCodeOfShortUrlAndItsCodeCachedByBarcodeUrl() throws Exception {
		Subscriber subscriber = signIn();
		int before = barcodeRequests();
		RedeemDealActivity activity = redeem(subscriber, "$5 Off a Large Pizza");

		// The first Valpak redeem makes exactly one barcode request.
		assertEquals(before + 1, barcodeRequests());
		assertEquals("2771583", ((TextView) activity.findViewById(R.id.valpak_coupon_code)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.redeem_deal_layout_top_window).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.valpak_branding_image).getVisibility());
		Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.valpak_barcode)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// The bitmap's pixels are read back and decoded with ZXing, so the test checks what the
		// code encodes, not only that an image is there. The text must be the server's short URL
		// ending in the coupon code.
		String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals("http://127.0.0.1:" + server.getPort() + "/v/2771583", decoded);

		// Redeeming the same deal again sends no new barcode request but still shows 2771583, so
		// the code is reused from the first fetch.
		RedeemDealActivity again = redeem(subscriber, "$5 Off a Large Pizza");
		assertEquals(before + 1, barcodeRequests());
		assertEquals("2771583", ((TextView) again.findViewById(R.id.valpak_coupon_code)).getText().toString());
	}

	@Test
	public void valpakRequestEndingAfterTheScreenClosesOrFailingLeavesNoSpinner() throws Exception {
		Intent redeem = new Intent(app, RedeemDealActivity.class).putExtra("deal", fetchDeal(signIn(), "$5 Off a Large Pizza"));
		List<Runnable> running = new ArrayList<Runnable>();
		// Replacing the AsyncTask executor with running::add queues the barcode request instead of
		// running it. This keeps the request pending while the screen is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(running::add);
		ActivityController<RedeemDealActivity> controller = Robolectric.buildActivity(RedeemDealActivity.class, redeem).setup();
		// The screen is torn down while its request is still queued, and its progress dialog must
		// not be left showing.
		controller.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Tasks now run directly, so the queued request completes after its screen is gone. Any
		// exception thrown here fails the test.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		running.get(0).run();
		idle();

		// This deal has only an id, the valpak handler and a barcode_url that points at the test
		// image. That body is not JSON, so the request fails, the spinner must close and the
		// coupon code stays empty.
		JSONObject broken = new JSONObject().put("id", "d9").put("barcode_handler", "valpak")
				.put("barcode_url", imageUrl());
		redeem = new Intent(app, RedeemDealActivity.class).putExtra("deal", ApiUtils.jsonObjectToDeal(app, broken));
		RedeemDealActivity activity = Robolectric.buildActivity(RedeemDealActivity.class, redeem).setup().get();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", ((TextView) activity.findViewById(R.id.valpak_coupon_code)).getText().toString());
	}
}
