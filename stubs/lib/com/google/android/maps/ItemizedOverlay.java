package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps add-on's ItemizedOverlay: the add-on is not available here.
 * Nothing is drawn; populate() copies the subclass's items into a list that getItem
 * and the span methods read.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the bounds from the intrinsic size so the drawable is centred on 0,0. */
	protected static Drawable boundCenter(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return drawable;
	}

	/** Sets the bounds from the intrinsic size so the bottom centre of the drawable is on 0,0. */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		drawable.setBounds(-w / 2, -h, w - w / 2, 0);
		return drawable;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Replaces the internal list with createItem(i) for every i below size(). */
	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
	}

	/** An item from the list of the last populate(). */
	public Item getItem(int i) {
		return items.get(i);
	}

	public void setFocus(Item item) {
		focus = item;
	}

	/** Max minus min latitude of the populated items, in microdegrees; 0 when empty. */
	public int getLatSpanE6() {
		return span(true);
	}

	/** Max minus min longitude of the populated items, in microdegrees; 0 when empty. */
	public int getLonSpanE6() {
		return span(false);
	}

	private int span(boolean latitude) {
		if (items.isEmpty()) {
			return 0;
		}
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (Item item : items) {
			GeoPoint point = item.getPoint();
			int value = latitude ? point.getLatitudeE6() : point.getLongitudeE6();
			min = Math.min(min, value);
			max = Math.max(max, value);
		}
		return max - min;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
