/*
 * Shows the redemption screen for the Deal passed as the "deal" intent extra, with one of two
 * flows chosen once in initializeUi. For Valpak deals it looks up a coupon code and QR bitmap in
 * the shared Valpak memory cache, keyed by barcode URL. On a miss it runs a background request
 * whose JSON fields feed QR generation, the cache and the views. For other deals it starts an
 * image download with itself as listener, and shows the cached detail bitmap both at once and
 * again in downloadFinished. Each flow binds only its own views, so each method relies on the
 * matching branch having run.
 */
package com.elnotec.android.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotec.android.R;
import com.elnotec.android.ElnotecFragmentActivity;
import com.elnotec.android.sdk.QRCodeGenerator;
import com.elnotec.android.sdk.objects.Deal;
import com.elnotec.android.sdk.request.ValpakRequest;
import com.elnotec.android.storage.MemoryCache;
import com.elnotec.android.storage.ValpakQRData;
import com.elnotec.android.storage.imagecontrol.DownloadImageTask;
import com.elnotec.android.storage.imagecontrol.DownloadListener;
import com.elnotec.android.storage.imagecontrol.ImageUtils;
import com.elnotec.android.util.ROXLog;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemDealActivity extends ElnotecFragmentActivity implements DownloadListener {

    /**
     * Created only in the Valpak branch and left null for other deals, which is why onDestroy
     * checks it before dismissing.
     */
    private ProgressDialog progressSpinner;

    private Deal deal;
    private TextView valpakCouponCode;
    private ImageView dealDetailImage;
    /**
     * Stays null when the deal has no large image URL or it fails to parse; the same value is used
     * both as the download target and as the cache lookup key.
     */
    private URL detailImageUrl = null;

    private QRCodeGenerator qrCodeGenerator = new QRCodeGenerator();
    private ImageView valpakBarcodeImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ROXLog.i("Creating RedeemDeal activity");
        setContentView(R.layout.activity_redeem_deal);
        // initializeUi dereferences this without a null check, so the launching intent must supply
        // a Deal under the "deal" key.
        deal = (Deal) getIntent().getSerializableExtra("deal");
        initializeUi();
    }

    private void initializeUi() {
        TextView dealText = (TextView) findViewById(R.id.redeem_deal_textview_description);
        dealText.setText(deal.getDescription());
        // Each branch hides the other flow's top window and binds only the views it uses; the
        // fields of the other flow stay null.
        if (deal.isValpak()) {
            findViewById(R.id.valpak_branding_image).setVisibility(View.VISIBLE);
            valpakBarcodeImage = (ImageView) findViewById(R.id.valpak_barcode);
            valpakCouponCode = (TextView) findViewById(R.id.valpak_coupon_code);
            findViewById(R.id.redeem_deal_layout_top_window).setVisibility(View.GONE);
            // The spinner must exist before setupValpakDealDetailImage, because a cache miss runs
            // valpakJsonTask, whose onPreExecute shows it.
            progressSpinner = new ProgressDialog(this);
            progressSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            setupValpakDealDetailImage();
        } else {
            dealDetailImage = (ImageView) findViewById(R.id.redeem_deal_imageview_detail_image);
            findViewById(R.id.redeem_deal_valpak_top_window).setVisibility(View.GONE);
            // The download starts first and the setup right after shows whatever is already
            // cached; if the bitmap is not there yet, downloadFinished repeats the setup later.
            downloadDealDetailImage();
            setupDealDetailImage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ROXLog.i("Showing RedeemDeal activity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A Valpak request still running must not leave its spinner on a destroyed window.
        if (progressSpinner != null) {
            progressSpinner.dismiss();
        }
    }

    private void downloadDealDetailImage() {
        if (deal.getImageUrls().getLarge() != null) {
            try {
                detailImageUrl = new URL(deal.getImageUrls().getLarge());
            } catch (MalformedURLException e) {
                ROXLog.exception("Detail image url is not valid", e);
            }
        }
        // Called even when detailImageUrl stayed null, passing this activity as the listener for
        // downloadFinished.
        DownloadImageTask.download(this, detailImageUrl, this);
    }

    @Override
    public void downloadFinished() {
        setupDealDetailImage();
    }

    private void setupDealDetailImage() {
        // Looks up the bitmap by the same URL that downloadDealDetailImage handed to the download,
        // so the two must stay in step.
        Bitmap detailBitmap = ImageUtils.loadBitmapFromCache(this, detailImageUrl);
        if (detailBitmap != null) {
            dealDetailImage.setVisibility(View.VISIBLE);
            dealDetailImage.setImageBitmap(detailBitmap);
        } else {
            // INVISIBLE rather than GONE keeps the image's layout space, so the screen does not
            // shift when a later downloadFinished shows the bitmap.
            dealDetailImage.setVisibility(View.INVISIBLE);
            dealDetailImage.setImageResource(R.drawable.qr_code_2x);
        }
    }

    private void setupValpakDealDetailImage() {
        // A hit reuses the stored code and bitmap with no network request or QR encoding.
        ValpakQRData valpakQrData = MemoryCache.getValpakCache().get(deal.getBarcodeUrl());
        if (valpakQrData == null) {
            // An AsyncTask instance can be executed only once; this is reached once per onCreate
            // through initializeUi.
            valpakJsonTask.execute(deal.getBarcodeUrl());
        } else {
            setValpakQRUI(valpakQrData.code, valpakQrData.bitmap);
        }
    }

    /**
     * barcodeUrl from the response becomes the cache key, url is the text encoded into the QR
     * image, and code is shown as text; a later cache hit needs this key to equal the deal's
     * barcode URL.
     */
    private void createValpakUI(String barcodeUrl,  String url, String code) {
        try {
            Bitmap qrBitmap = qrCodeGenerator.encodeAsBitmap(url);
            // The cache is filled before the views are set, so the entry is kept for later
            // screens.
            MemoryCache.getValpakCache().add(barcodeUrl, new ValpakQRData(code, qrBitmap));
            setValpakQRUI(code, qrBitmap);
        } catch (Exception e) {
            // Any encoding or caching failure is only logged, leaving the barcode image and code
            // text unset.
            ROXLog.exception("Failed to create the QR Code", e);
        }
    }

    private void setValpakQRUI(String code, Bitmap qrBitmap) {
        valpakBarcodeImage.setImageBitmap(qrBitmap);
        valpakCouponCode.setText(code);
    }

    /**
     * doInBackground runs off the UI thread; onPreExecute and onPostExecute run on the UI thread,
     * where the spinner and views can be touched.
     */
    public AsyncTask<String, Void, JSONObject> valpakJsonTask = new AsyncTask<String, Void, JSONObject>() {

        @Override
        protected void onPreExecute() {
            ROXLog.i("Staring Valpak Request");
            progressSpinner.setMessage("Getting Coupon Code");
            progressSpinner.show();
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            ROXLog.i("Finished Valpak Request");
            progressSpinner.cancel();
            // A failed request gives null, already logged by ValpakRequest; the views stay unfilled.
            if (json == null) {
                return;
            }
            try {
                // All three keys must be present; a missing one throws JSONException before
                // anything is shown.
                createValpakUI(json.getString("barcodeUrl"), json.getString("shortUrl"), json.getString("redemptionCode"));
            } catch (JSONException e) {
                ROXLog.exception("JSON Parse Error", e);
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // params[0] is the deal's barcode URL passed to execute in setupValpakDealDetailImage.
            return ValpakRequest.getQRJson(params[0]);
        }
    };
}
