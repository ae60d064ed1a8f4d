/*
 * A check of how DealListAdapter groups deals. Deals are built from minimal JSON through
 * ApiUtils.jsonObjectToDeal and added one at a time. Group and child positions are then read back.
 */
package com.elnotec.android.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elnotec.android.sdk.objects.Deal;
import com.elnotec.android.util.ApiUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DealListAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private Deal deal(String id, String offerId, String locationId) throws Exception {
		return ApiUtils.jsonObjectToDeal(context, new JSONObject().put("id", id).put("offer_id", offerId)
				.put("location_id", locationId).put("location_name", "Venue " + locationId));
	}

	@Test
	public void dealsGroupByVenueInArrivalOrderAndRepeatedOffersAreDroppedPerVenue() throws Exception {
		// Worked trace: venue-2 is seen first and becomes group 0 with deals 1 and 3. Deal 4
		// repeats offer-a in venue-2 and is dropped. Deal 5 repeats offer-a in venue-1, where it
		// is new, so it is kept, and venue-1 holds deals 2 and 5.
		DealListAdapter adapter = new DealListAdapter(context);
		adapter.addDeal(deal("1", "offer-a", "venue-2"));
		adapter.addDeal(deal("2", "offer-b", "venue-1"));
		adapter.addDeal(deal("3", "offer-c", "venue-2"));
		adapter.addDeal(deal("4", "offer-a", "venue-2"));
		adapter.addDeal(deal("5", "offer-a", "venue-1"));

		assertEquals(2, adapter.getGroupCount());
		// A group is a list of deals, and its first deal gives the venue's location id.
		List<?> first = (List<?>) adapter.getGroup(0);
		assertEquals("venue-2", ((Deal) first.get(0)).getLocationId());
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals("3", ((Deal) adapter.getChild(0, 1)).getId());
		assertEquals(2, adapter.getChildrenCount(1));
		assertEquals("5", ((Deal) adapter.getChild(1, 1)).getId());
	}
}
