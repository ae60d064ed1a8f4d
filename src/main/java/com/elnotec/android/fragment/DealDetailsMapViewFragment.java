/*
 * Adds a map of one deal's venue to the deal details screen. initMap must run before onStart,
 * because onStart reads the venue overlay that initMap creates. Taps on these markers never open
 * the venue dialog.
 */
package com.elnotec.android.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnotec.android.R;
import com.elnotec.android.map.VenueItemizedOverlays;
import com.elnotec.android.sdk.objects.Deal;

public class DealDetailsMapViewFragment extends MapViewFragment {
	
	private VenueItemizedOverlays venueOverlayItems;
	
	@Override
	public void onStart(){
		super.onStart();
		// The overlay is added and centered only if it holds items and is not on the map yet, so
		// running onStart again never adds it twice. The map centers on the first added venue.
		if(venueOverlayItems.size() != 0 && !getMapView().getOverlays().contains(venueOverlayItems)) {
			addMapItemizeOverlaysToMapView(venueOverlayItems);
			centerOnPoint(venueOverlayItems.getItem(0).getPoint());
		}
	}
	
	public void initMap(Context context, View mapFragmentContainer, boolean showMyLocationOverlay){
		setMapFragmentContainer(mapFragmentContainer);
		setShowLocation(showMyLocationOverlay);
		if(showLocation()){
			addMyLocationOverlay();
		}
		venueOverlayItems = new VenueItemizedOverlays(context, getMapView(), context.getResources().getDrawable(R.drawable.ic_launcher), false);
	}
	
	public void setHeight(int height) {
		// This reuses the container's existing layout params, so the container must already be
		// attached to a layout.
		ViewGroup.LayoutParams params = getMapFragmentContainer().getLayoutParams();
		params.height = height;
		getMapFragmentContainer().setLayoutParams(params);
	}
	
	public void addVenueOverlayItem(Deal deal){
		venueOverlayItems.addOverlay(deal);
	}
	

}
