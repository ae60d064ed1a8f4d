/*
 * Tests of CategoryFactory's lookup by category id and its parallel name and id arrays. The first
 * test checks that a known id maps to a name and four drawables. It also checks that an unknown or
 * null id returns the placeholder category. The second test checks array lengths, the first and
 * last names, and that names and ids match by index.
 */
package com.elnotec.android.factory;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elnotec.android.R;
import com.elnotec.android.object.DealCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryFactoryTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void idsFindTheirRowAndUnknownOrMissingIdsFallBackToThePlaceholder() {
		// A known id must give the name and all four image resources for that category.
		DealCategory spa = CategoryFactory.getCategory(context, "4edaa3098f1a650006000003");
		assertEquals("Spa & Salon", spa.getName());
		assertEquals(R.drawable.spa_salon_deal_2x, spa.getDrawableId());
		assertEquals(R.drawable.spa_salon_icon_2x, spa.getIconId());
		assertEquals(R.drawable.map_spa_salon_icon_2x, spa.getMapPinId());
		assertEquals(R.drawable.spa_salon_photo_2x, spa.getDetailImage());

		// An unknown id and a null id both have to return the placeholder, with its own drawables.
		for (String id : new String[] { "no-such-category", null }) {
			DealCategory placeholder = CategoryFactory.getCategory(context, id);
			assertEquals("placeholder", placeholder.getId());
			assertEquals(R.drawable.placeholder_deal_icon_2x, placeholder.getDrawableId());
			assertEquals(R.drawable.map_placeholder_icon_2x, placeholder.getMapPinId());
		}
	}

	@Test
	public void namesStayParallelWithIds() {
		// With true, the names array has as many entries as categoryIds. With false, the names and
		// ids arrays both hold 21 entries.
		String[] names = CategoryFactory.getAllCategoryNamesArray(context, true);
		assertEquals(CategoryFactory.categoryIds.length, names.length);
		String[] realNames = CategoryFactory.getAllCategoryNamesArray(context, false);
		String[] realIds = CategoryFactory.getAllCategoryIdsArray(context, false);
		assertEquals(21, realNames.length);
		assertEquals(21, realIds.length);
		assertEquals("Restaurants", realNames[0]);
		assertEquals("Late Night", realNames[20]);
		// A name and an id at the same index must describe the same category, so reordering one
		// array without the other fails here.
		for (int i = 0; i < realIds.length; i++) {
			assertEquals(realNames[i], CategoryFactory.getCategory(context, realIds[i]).getName());
		}
	}
}
