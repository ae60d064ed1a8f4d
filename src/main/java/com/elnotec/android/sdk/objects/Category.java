/*
 * Declares the accessors of a serializable category: name, string id, and integer icon, map pin,
 * drawable and detail image ids.
 */
package com.elnotec.android.sdk.objects;

import java.io.Serializable;

public interface Category extends Serializable {
	public void setName(String name);
	public void setId(String id);
	public void setIconId(int iconId);
	public void setMapPinId(int mapPinId);
	public int getDrawableId();
	public void setDrawableId(int drawableId);
	public int getIconId();
	public int getDetailImage();
	public int getMapPinId();
	/**
	 * Interface fields are implicitly public static final, so these are fixed constants shared by
	 * all implementations.
	 */
	String name = null;
	String id = null;
	int iconId = 0;
	int mapPinId = 0;
	int detailImageId = 0;
	public String getName();
	public String getId();
}
