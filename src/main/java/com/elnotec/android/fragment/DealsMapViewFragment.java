/*
 * Shows a list of deals as venue markers on a map that can expand and collapse. initMap must run
 * first, because it creates the overlay and the resize animation that the other methods use.
 * Callers add deals with addVenueOverlayItem, then put them on the map with updateMapWithMarkers.
 * The expand animation reports back through onMapAnimationFinished, which refits the view to the
 * markers. mapFullscreen records which way the last resize went.
 */
package com.elnotec.android.fragment;

import android.view.View;

import com.google.android.maps.Overlay;
import com.elnotec.android.R;
import com.elnotec.android.map.VenueItemizedOverlays;
import com.elnotec.android.sdk.objects.Deal;
import com.elnotec.android.ui.MapAnimationListener;
import com.elnotec.android.ui.MapExpandAnimation;
import com.elnotec.android.util.Conversion;
import com.elnotec.android.util.ROXLog;

public class DealsMapViewFragment extends MapViewFragment implements MapAnimationListener {
	
	private MapExpandAnimation mapSizeAnimation;
	private boolean mapFullscreen = false;
	private VenueItemizedOverlays venueOverlayItems;
	
	public void initMap( View mapFragmentContainer, View activityLayoutContainer, boolean showMyLocationOverlay){
		setMapFragmentContainer(mapFragmentContainer);
		mapSizeAnimation = new MapExpandAnimation(mapFragmentContainer, activityLayoutContainer, this);
		// Passing true means tapping a marker here opens the venue dialog.
		venueOverlayItems = new VenueItemizedOverlays(getActivity(), getMapView(), getResources().getDrawable(R.drawable.ic_launcher), true);
		setShowLocation(showMyLocationOverlay);
		if(showLocation()){
			addMyLocationOverlay();
		}
	}
	
	/**
	 * Nothing happens until initMap has set the animation and the container.
	 */
	public void resizeMap() {
		if(mapSizeAnimation != null && getMapFragmentContainer() != null){
			// The animation gets the opposite of the current state as its target, and the flag
			// flips only after the animation starts. Starting collapsed, the first call expands
			// and sets mapFullscreen to true.
			mapSizeAnimation.resizeMap(!mapFullscreen);
			getMapFragmentContainer().startAnimation(mapSizeAnimation);
			mapFullscreen = !mapFullscreen;
		}
	}

	public boolean venueExistsInCurrentOverlays(String locationId) {
		return venueOverlayItems.getVenueOverlayByLocationId(locationId) != null;
	}

	@Override
	public void onMapAnimationFinished(boolean fullyCollapsed) {
		if(!fullyCollapsed){
			ROXLog.v("Centering map since not fully collapsed");
			zoomToMapOverlays(venueOverlayItems);
		}
		else{
			ROXLog.v("Not centering map, fully collapsed");
		}
	}
	
	/**
	 * If the deal's location id matches no marker, null is passed as the item to focus.
	 */
	public void focusMap(Deal deal){
		focusMap(Conversion.locationToGeoPoint(deal.getLatitude(), deal.getLongitude()), 
				venueOverlayItems, venueOverlayItems.getVenueOverlayByLocationId(deal.getLocationId()));
	}
	
	public void addVenueOverlayItem(Deal deal){
		venueOverlayItems.addOverlay(deal);
	}
	
	public void updateMapWithMarkers(){
		addMapItemizeOverlaysToMapView(venueOverlayItems);
	}
	
	public void centerMapOnOverlays(){
		zoomToMapOverlays(venueOverlayItems);
	}

	public boolean isFullScreen() {
		return mapFullscreen;
	}

	/**
	 * This empties the overlay's item list, then takes every venue overlay instance off the map's
	 * overlay list. Other overlays, such as my-location, stay.
	 */
	public void removeVenueOverlaysFromMap() {
		venueOverlayItems.removeAllOverlayItems();
		for(int i = 0; i < getMapView().getOverlays().size(); i++){
			Overlay overlay = getMapView().getOverlays().get(i);
			ROXLog.d("Overlay instance: " + overlay.getClass().getName());
			if(overlay instanceof VenueItemizedOverlays){
				getMapView().getOverlays().remove(i);
				// stay on this index, the next overlay has shifted into it
				i--;
			}
		}
	}

}
