package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's MapController: the add-on is not available here. Nothing
 * moves on screen; it keeps the last centre and span it was given so they can be read back.
 */
public class MapController {

	private GeoPoint center;
	private int latSpanE6;
	private int lonSpanE6;

	MapController() {
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		this.latSpanE6 = latSpanE6;
		this.lonSpanE6 = lonSpanE6;
	}

	/** The last point given to animateTo, or null before any. */
	public GeoPoint getCenter() {
		return center;
	}

	/** The last latitude span given to zoomToSpan, 0 before any. */
	public int getLatSpanE6() {
		return latSpanE6;
	}

	/** The last longitude span given to zoomToSpan, 0 before any. */
	public int getLonSpanE6() {
		return lonSpanE6;
	}
}
