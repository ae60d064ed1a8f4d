/*
 * Holds a category's id, name and four integer image references, and exposes them through the
 * Category interface with plain getters and setters. Nothing is validated, so null names or ids
 * pass through unchanged.
 */
package com.elnotec.android.object;

import com.elnotec.android.sdk.objects.Category;

public class DealCategory implements Category {
	private static final long serialVersionUID = 1506561656088293801L;

	private int dealDrawableId;
	private String id;
	private String name;
	private int mapPinId;
	private int detailImageId;
	private int iconId;
	
	/**
	 * Name comes before id here, unlike the field order, so swapping the two strings still
	 * compiles but mixes them up; drawableId fills dealDrawableId.
	 */
	public DealCategory(String name, String id, int drawableId, int mapPinId, int detailImageId, int iconId){
		this.id = id;
		this.name = name;
		this.dealDrawableId = drawableId;
		this.mapPinId = mapPinId;
		this.detailImageId = detailImageId;
		this.iconId = iconId;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Reads the same field as getDrawableId, so either setter changes both getters.
	 */
	public int getDealDrawableId() {
		return dealDrawableId;
	}

	public void setDealDrawableId(int drawableId) {
		this.dealDrawableId = drawableId;
	}

	public void setMapPinId(int drawableId){
		this.mapPinId = drawableId; 
	}

	@Override
	public int getMapPinId() {
		return this.mapPinId;
	}

	/**
	 * No setter exists for detailImageId, so it keeps its constructor value.
	 */
	@Override
	public int getDetailImage() {
		return this.detailImageId;
	}

	@Override
	public int getIconId() {
		return this.iconId;
	}

	@Override
	public void setIconId(int drawableId) {
		this.iconId = drawableId;
		
	}

	@Override
	public int getDrawableId() {
		return this.dealDrawableId;
	}

	@Override
	public void setDrawableId(int drawableId) {
		this.dealDrawableId = drawableId;
	}

}
