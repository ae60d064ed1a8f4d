/*
 * Holds the deal venue markers, one item per deal, each shown with its category's map pin. Lookups
 * by location id search the item list. When showDialog is on, tapping a marker centers the map on
 * it and opens a dialog with the venue's address. From there the user can open that deal's details
 * screen.
 */
package com.elnotec.android.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.elnotec.android.activity.DealDetailsActivity;
import com.elnotec.android.sdk.objects.Deal;

public class VenueItemizedOverlays extends MapItemizedOverlays {
	
	private Context context;
	private boolean showDialog;

	public VenueItemizedOverlays(Context context, MapView mapView,
			Drawable defaultMarker, boolean showDialog) {
		super(context, mapView, defaultMarker);
		this.context = context;
		this.showDialog = showDialog;
	}
	
	public void addOverlay(Deal deal) {
		VenueOverlayItem overlay = new VenueOverlayItem(deal);
		// The category's pin is shrunk or stretched to a fixed 62 by 78 pixels. The bitmap is then
		// wrapped as a new drawable, with its bottom center anchored on the venue's point.
		Drawable overlayMarker = context.getResources().getDrawable(deal.getCategory().getMapPinId());
		Bitmap pinBitmap = ((BitmapDrawable)overlayMarker).getBitmap();
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(pinBitmap, 62, 78, false);
		overlayMarker.setBounds(0, 0, 62, 78); 
		overlayMarker = new BitmapDrawable(context.getResources(), scaledBitmap);
		overlay.setMarker(boundCenterBottom(overlayMarker));
		getOverlayItems().add(overlay);
		populate();
	}
	
	/**
	 * After clearing the list, populate and invalidate make the map stop drawing and hit-testing
	 * the old markers.
	 */
	public void removeAllOverlayItems(){
		getOverlayItems().clear();
		populate();
		getMapView().invalidate();
	}
	
	public VenueOverlayItem getVenueOverlayByLocationId(String locationId){
		VenueOverlayItem venueOverlayItem = null;
		// This is a linear search that stops at the first match and returns null if none matches.
		// Every stored item must be a VenueOverlayItem, or the cast fails.
		for(int i = 0; venueOverlayItem == null && i < getOverlayItems().size(); i++ ){
			VenueOverlayItem tmpVenue = (VenueOverlayItem) getOverlayItems().get(i);
			if(tmpVenue.getLocationId().equals(locationId)){
				venueOverlayItem = tmpVenue;
			}
		}
		return venueOverlayItem;
	}
	
	@Override
	protected boolean onTap(int i) {
		if(showDialog){
			showDialog(i);
		}
		return true;
	}
	
	public void showDialog(int selectedMapEntry) {
		final VenueOverlayItem item = (VenueOverlayItem) getOverlayItems().get(selectedMapEntry);
		
		getMapView().getController().animateTo(item.getPoint());
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(item.getTitle());
		
		// Only the parts that are not null are added. For example, address1 "1 Main St", city
		// "Springfield" and state "IL" give "1 Main St\nSpringfield, IL". With no city, the state
		// still starts with ", ".
		StringBuffer venueMiniBio = new StringBuffer();
		final Deal deal = item.getDeal();
		if(deal.getAddress1() != null) {
			venueMiniBio.append(deal.getAddress1() + "\n");
		}
		if(deal.getAddress2() != null) {
			venueMiniBio.append(deal.getAddress2() + "\n");
		}
		if(deal.getCity() != null) {
			venueMiniBio.append(deal.getCity());
		}
		if(deal.getState() != null) {
			venueMiniBio.append(", " + deal.getState());
		}
		
		dialog.setMessage(venueMiniBio.toString());
		dialog.setPositiveButton("View", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent detailsIntent = new Intent(context, DealDetailsActivity.class);
				// The deal goes to the details screen as an intent extra under the key "deal".
				detailsIntent.putExtra("deal", deal);
				context.startActivity(detailsIntent);
				dialog.dismiss();

			}
		
		});
		dialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
