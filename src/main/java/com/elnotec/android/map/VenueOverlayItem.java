/*
 * A map item for one deal, placed at the deal's coordinates, titled with its location name and
 * captioned with its category name.
 */
package com.elnotec.android.map;

import com.google.android.maps.OverlayItem;
import com.elnotec.android.sdk.objects.Deal;
import com.elnotec.android.util.Conversion;

public class VenueOverlayItem extends OverlayItem {
	
	private String locationId;
	private Deal deal;

	public VenueOverlayItem(Deal deal) {
		super(Conversion.locationToGeoPoint(deal.getLatitude(), deal.getLongitude()), deal.getLocationName(), deal.getCategory().getName());
		// The location id is kept so the venue lookups can match markers to deals.
		this.locationId = deal.getLocationId();
		this.deal = deal;
	}
	
	public String getLocationId() {
		return locationId;
	}
	
	public Deal getDeal(){
		return this.deal;
	}

}
