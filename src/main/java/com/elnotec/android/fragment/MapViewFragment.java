/*
 * Base fragment for these maps. It inflates the map view layout and keeps the MapView, its outer
 * container view and an optional my-location overlay. Subclasses call setMapFragmentContainer,
 * setShowLocation and addMyLocationOverlay from their init methods. After that, onResume and
 * onPause turn location updates on and off. The protected helpers add item overlays, fit the zoom
 * to them and move the camera.
 */
package com.elnotec.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.elnotec.android.R;
import com.elnotec.android.map.MapItemizedOverlays;
import com.elnotec.android.ui.MapViewLayoutChangeListener;
import com.elnotec.android.util.ROXLog;

public class MapViewFragment extends Fragment {
	
	private MapView mapView;
	private View mapFragmentContainer;
	private MyLocationOverlay myLocationOverlay;
	private boolean showLocation;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mapview, container, false);
		attachToUi(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void attachToUi(View v) {
		// The MapView has to be set here, during view creation, because every helper reads it
		// through getMapView.
		setMapView((MapView) v.findViewById(R.id.mapview));
		RelativeLayout mapContainer = (RelativeLayout) v.findViewById(R.id.fragment_mapview_relativelayout_map_container);
		new MapViewLayoutChangeListener(mapContainer, getMapView());
	}

	/**
	 * When a location fix first arrives, the callback moves the map to the user's position.
	 */
	protected final void addMyLocationOverlay(){
		myLocationOverlay = new MyLocationOverlay(this.getActivity(), getMapView());
		mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.runOnFirstFix(new Runnable(){
			public void run(){
				centerOnMyLocation();
			}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// If showLocation is true, addMyLocationOverlay must already have created the overlay, or
		// this call fails on a null field.
		if(showLocation()){
			myLocationOverlay.enableMyLocation();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if(showLocation()){
			myLocationOverlay.disableMyLocation();
		}
	}
	
	/**
	 * Zooming to the span happens only when there are two or more items, so one or zero items
	 * leave the zoom as it is. The user's location is centered after the zoom, so the zoom level
	 * stays and only the center moves.
	 */
	protected void zoomToMapOverlays(MapItemizedOverlays mapOverlayItems){
		if(mapOverlayItems.size() > 1){
			ROXLog.d("Centering map on overlays");
			getMapView().getController().zoomToSpan(mapOverlayItems.getLatSpanE6(), mapOverlayItems.getLonSpanE6());
		}	
		if(showLocation() && myLocationOverlay.getMyLocation() != null){
			ROXLog.d("Centering map on my location");
			centerOnMyLocation();
		}
	}
	
	public void centerOnMyLocation(){
		// This needs both the my-location overlay and a known fix, because getMyLocation is
		// dereferenced directly.
		ROXLog.v("Animating to: " + myLocationOverlay.getMyLocation().toString());
		getMapView().getController().animateTo(myLocationOverlay.getMyLocation());
	}
	
	public void centerOnPoint(GeoPoint point){
		ROXLog.v("Animating to: " + point.toString());
		getMapView().getController().animateTo(point);
	}
	
	public void focusMap(GeoPoint point, MapItemizedOverlays mapOverlayItems, OverlayItem overlayToFocusOn){
		getMapView().getController().animateTo(point);
		mapOverlayItems.setFocus(overlayToFocusOn);
	}
	
	/**
	 * This removes every overlay, including my-location, then invalidates the map so it redraws
	 * without them.
	 */
	public void clearAllOverlays(){
		if(!mapView.getOverlays().isEmpty()){
			mapView.getOverlays().clear();
			getMapView().invalidate();
		}
	}
	
	/**
	 * It returns false only when the map has no overlay list. An empty item set returns true but
	 * adds nothing.
	 */
	protected boolean addMapItemizeOverlaysToMapView(MapItemizedOverlays mapOverlayItems) {
		boolean success = true;
		if(mapView.getOverlays() == null){
			success = false;
			ROXLog.d("Map overlays not yet initialized, setting flag to add during onStart");
		}
		else if(mapOverlayItems.size() != 0){
			mapView.getOverlays().add(mapOverlayItems);
		}
		else {
			ROXLog.w("Asking to update map with no mapOverlays");
		}
		return success;
	}

	public View getMapFragmentContainer() {
		return mapFragmentContainer;
	}

	public void setMapFragmentContainer(View mapFragmentContainer) {
		this.mapFragmentContainer = mapFragmentContainer;
	}

	public boolean showLocation() {
		return showLocation;
	}

	public void setShowLocation(boolean showLocation) {
		this.showLocation = showLocation;
	}

	public MapView getMapView() {
		return mapView;
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}
	
}
