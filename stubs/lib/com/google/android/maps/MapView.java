package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps add-on's MapView: the add-on is not available here. A plain view
 * that draws nothing; it holds the overlay list and one controller, whose centre and span it
 * reports.
 */
public class MapView extends View {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The live list: changes to it are the map's overlays. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/** The controller's centre, or null before animateTo. */
	public GeoPoint getMapCenter() {
		return controller.getCenter();
	}

	/** The controller's latitude span in microdegrees, 0 before zoomToSpan. */
	public int getLatitudeSpan() {
		return controller.getLatSpanE6();
	}

	/** The controller's longitude span in microdegrees, 0 before zoomToSpan. */
	public int getLongitudeSpan() {
		return controller.getLonSpanE6();
	}
}
