package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Google Maps add-on's OverlayItem: the add-on is not available here. Keeps a
 * point, a title, a snippet and an optional marker.
 */
public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	/** The marker given to setMarker, whatever the state, or null when none was set. */
	public Drawable getMarker(int stateBitset) {
		return marker;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
