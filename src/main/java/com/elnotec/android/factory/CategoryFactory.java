/*
 * Maps category ids to display data. A fixed id table and four drawable tables (deal artwork, menu
 * icon, map pin, detail photo) run in parallel, so one index selects a category's id, name and
 * images together. Index 0 is a placeholder used for null or unknown ids. getCategory turns an id
 * into its index and builds a DealCategory from that row plus the matching entry of the
 * category_array string resource. The two getAll methods return the names or ids with or without
 * the placeholder row.
 */
package com.elnotec.android.factory;

import android.content.Context;

import com.elnotec.android.R;
import com.elnotec.android.object.DealCategory;

public class CategoryFactory {

    /**
     * Created lazily by getInstance; the lookup methods are static and never read it.
     */
    private static CategoryFactory instance;

    /**
     * All four drawable tables have 22 entries in the same order as categoryIds, with the
     * placeholder artwork at 0. A new category has to go at the same position in all five arrays
     * and in category_array, or lookups pair the wrong images and names.
     */
    private static int[] drawableDealIds2x = {
            R.drawable.placeholder_deal_icon_2x,
            R.drawable.restaurants_deal_2x,
            R.drawable.spa_salon_deal_2x,
            R.drawable.womens_clothing_deal_2x,
            R.drawable.mens_clothing_deal_2x,
            R.drawable.food_grocery_deal_2x,
            R.drawable.treats_deal_2x,
            R.drawable.bar_club_deal_2x,
            R.drawable.arts_entertainment_deal_2x,
            R.drawable.concerts_deal_2x,
            R.drawable.recreation_deal_2x,
            R.drawable.sports_events_deal_2x,
            R.drawable.health_fitness_deal_2x,
            R.drawable.auto_services_deal_2x,
            R.drawable.home_services_deal_2x,
            R.drawable.electronics_deal_2x,
            R.drawable.pets_deal_2x,
            R.drawable.travel_deal_2x,
            R.drawable.breakfast_deal_2x,
            R.drawable.lunch_deal_2x,
            R.drawable.dinner_deal_2x,
            R.drawable.late_night_deal_2x
    };

    private static int[] drawableIconsIds2x = {
            R.drawable.placeholder_deal_icon_2x,
            R.drawable.restaurants_icon_2x,
            R.drawable.spa_salon_icon_2x,
            R.drawable.womens_clothing_icon_2x,
            R.drawable.mens_clothing_icon_2x,
            R.drawable.food_grocery_icon_2x,
            R.drawable.treats_icon_2x,
            R.drawable.bar_club_icon_2x,
            R.drawable.arts_entertainment_icon_2x,
            R.drawable.concerts_icon_2x,
            R.drawable.recreation_icon_2x,
            R.drawable.sports_events_icon_2x,
            R.drawable.health_fitness_icon_2x,
            R.drawable.auto_services_icon_2x,
            R.drawable.home_services_icon_2x,
            R.drawable.electronics_icon_2x,
            R.drawable.pets_icon_2x,
            R.drawable.travel_icon_2x,
            R.drawable.breakfast_icon_2x,
            R.drawable.lunch_icon_2x,
            R.drawable.dinner_icon_2x,
            R.drawable.late_night_icon_2x
    };

    private static int[] drawableMapPinIds2x = {
            R.drawable.map_placeholder_icon_2x,
            R.drawable.map_restaurants_icon_2x,
            R.drawable.map_spa_salon_icon_2x,
            R.drawable.map_womens_clothing_icon_2x,
            R.drawable.map_mens_clothing_icon_2x,
            R.drawable.map_food_grocery_icon_2x,
            R.drawable.map_treats_icon_2x,
            R.drawable.map_bar_club_icon_2x,
            R.drawable.map_arts_entertainment_icon_2x,
            R.drawable.map_concerts_icon_2x,
            R.drawable.map_recreation_icon_2x,
            R.drawable.map_sports_events_icon_2x,
            R.drawable.map_health_fitness_icon_2x,
            R.drawable.map_auto_services_icon_2x,
            R.drawable.map_home_services_icon_2x,
            R.drawable.map_electronics_icon_2x,
            R.drawable.map_pets_icon_2x,
            R.drawable.map_travel_icon_2x,
            R.drawable.map_breakfast_icon_2x,
            R.drawable.map_lunch_icon_2x,
            R.drawable.map_dinner_icon_2x,
            R.drawable.map_late_night_icon_2x
    };

    private static int[] drawableCategoryDetailImage2x = {
            R.drawable.placeholder_deal_detail_photo_2x,
            R.drawable.restaurants_photo_2x,
            R.drawable.spa_salon_photo_2x,
            R.drawable.womens_clothing_photo_2x,
            R.drawable.mens_clothing_photo_2x,
            R.drawable.food_grocery_photo_2x,
            R.drawable.treats_photo_2x,
            R.drawable.bar_club_photo_2x,
            R.drawable.arts_entertainment_photo_2x,
            R.drawable.concerts_photo_2x,
            R.drawable.recreation_photo_2x,
            R.drawable.sports_events_photo_2x,
            R.drawable.health_fitness_photo_2x,
            R.drawable.auto_services_photo_2x,
            R.drawable.home_services_photo_2x,
            R.drawable.electronics_photo_2x,
            R.drawable.pets_photo_2x,
            R.drawable.travel_photo_2x,
            R.drawable.breakfast_photo_2x,
            R.drawable.lunch_photo_2x,
            R.drawable.dinner_photo_2x,
            R.drawable.late_night_photo_2x
    };

    /**
     * Position here is the key into every other table and into category_array.
     */
    public static final String[] categoryIds = {
            "placeholder",
            "4edaa3098f1a650006000001",
            "4edaa3098f1a650006000003",
            "4edaa3098f1a650006000006",
            "4edaa3098f1a650006000005",
            "4edaa3098f1a650006000007",
            "4edaa3098f1a650006000008",
            "4edaa3098f1a650006000002",
            "4edaa3098f1a65000600000a",
            "4edaa3098f1a65000600000c",
            "5009ceabd0285f0002000003",
            "4edaa3098f1a65000600000b",
            "4edaa3098f1a650006000004",
            "4fd0095b4a34bf0007000001",
            "4edaa3098f1a650006000009",
            "5009ceabd0285f0002000001",
            "5009ceabd0285f0002000004",
            "5009ceabd0285f0002000002",
            "4ef0d3aec2fd3b0004000001",
            "4ef0d3b5c2fd3b0004000002",
            "4ef0d3b9c2fd3b0004000003",
            "4ef0d3c2c2fd3b0004000004"
    };

    /**
     * Creates the single instance on the first call and returns that same object after that.
     */
    public static CategoryFactory getInstance() {
        if (instance == null) {
            instance = new CategoryFactory();
        }

        return instance;
    }

    /**
     * Returns the category at the index where categoryId is found. A null id and an id not in the
     * table both give the placeholder at index 0. For example, an id equal to categoryIds[1]
     * resolves to index 1 and takes the restaurants drawables and the second name in
     * category_array.
     */
    public static DealCategory getCategory(Context context, String categoryId) {
        int categoryIndex = 0;

        if (categoryId != null) {
            boolean categoryIdFound = false;
            // A linear scan that calls equals on the table entry, so ids are compared by content.
            while (!categoryIdFound && categoryIndex < categoryIds.length) {
                if (categoryIds[categoryIndex].equals(categoryId)) {
                    categoryIdFound = true;
                } else {
                    categoryIndex++;
                }
            }

            // Unknown ids fall back to the placeholder category
            if (!categoryIdFound) {
                categoryIndex = 0;
            }
        }

        // Read on every call. It must have at least as many entries as categoryIds, or the name
        // lookup below throws for the last indices.
        String[] categoryArray = context.getResources().getStringArray(R.array.category_array);

        String id = categoryIds[categoryIndex];
        String categoryString = categoryArray[categoryIndex];
        int drawableId = drawableDealIds2x[categoryIndex];
        int mapPinId = drawableMapPinIds2x[categoryIndex];
        int photoId = drawableCategoryDetailImage2x[categoryIndex];
        int iconId = drawableIconsIds2x[categoryIndex];

        return new DealCategory(categoryString, id, drawableId, mapPinId, photoId, iconId);
    }

    /**
     * Returns the names from category_array. When includePlaceholder is false, it drops index 0 by
     * copying each entry one slot down, so 22 names become a new 21-element array. An empty
     * resource array would give a size of -1 and throw.
     */
    public static String[] getAllCategoryNamesArray(Context context, boolean includePlaceholder) {
        String[] categories = context.getResources().getStringArray(R.array.category_array);

        if (!includePlaceholder) {
            String[] noPlaceHolderCategories = new String[categories.length - 1];
            for (int categoryNum = 0; categoryNum < categories.length - 1; categoryNum++) {
                noPlaceHolderCategories[categoryNum] = categories[categoryNum + 1];
            }

            categories = noPlaceHolderCategories;
        }

        return categories;
    }

    /**
     * Trims the id table the same way. With includePlaceholder true it returns the shared
     * categoryIds array itself, so writing into the result changes the table every lookup uses.
     */
    public static String[] getAllCategoryIdsArray(Context context, boolean includePlaceholder) {
        String[] ids = categoryIds;

        if (!includePlaceholder) {
            String[] noPlaceHolderCategories = new String[ids.length - 1];
            for (int categoryNum = 0; categoryNum < ids.length - 1; categoryNum++) {
                noPlaceHolderCategories[categoryNum] = ids[categoryNum + 1];
            }

            ids = noPlaceHolderCategories;
        }

        return ids;
    }
}
