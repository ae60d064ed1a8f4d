/*
 * Provides an itemized map overlay backed by a plain list of items. The map library reads the
 * items through size and createItem. Each add calls populate so the library picks up the new item.
 */
package com.elnotec.android.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class MapItemizedOverlays extends ItemizedOverlay<OverlayItem> {
	
	private ArrayList<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
	private MapView mapView;
	
	public MapItemizedOverlays(Context context, MapView mapView, Drawable defaultMarker) {
		// The default marker is anchored at its center, while item markers are anchored at their
		// bottom edge.
		super(boundCenter(defaultMarker));
		setMapView(mapView);
	}
	
	public void addOverlay(OverlayItem overlay) {
		// A custom marker gets its bottom center placed on the point, so a pin's tip marks the
		// location.
		if(overlay.getMarker(0) != null)
			overlay.setMarker(boundCenterBottom(overlay.getMarker(0)));
		getOverlayItems().add(overlay);
		// populate makes the library re-read size and createItem. Without it, the new item would
		// not be drawn or hit-tested.
		populate();
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		return getOverlayItems().get(i);
	}

	@Override
	public int size() {
		return getOverlayItems().size();
	}

	public MapView getMapView() {
		return mapView;
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	public ArrayList<OverlayItem> getOverlayItems() {
		return overlayItems;
	}

	public void setOverlayItems(ArrayList<OverlayItem> overlayItems) {
		this.overlayItems = overlayItems;
	}

}
