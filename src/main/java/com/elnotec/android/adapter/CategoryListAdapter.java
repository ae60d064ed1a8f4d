/*
 * Builds the rows of a category menu: a fixed search entry, one row for each real category taken
 * from CategoryFactory, and a fixed saved-deals entry, each shown with a title and an icon.
 * Category rows carry a checkbox whose starting state comes from the subscriber's stored category
 * ids. Ticking a checkbox updates that row's item in place, so a caller reads the user's choices
 * back through getItems and isSelected once the list has been shown.
 */
package com.elnotec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotec.android.R;
import com.elnotec.android.factory.CategoryFactory;
import com.elnotec.android.sdk.ApiHelper;
import com.elnotec.android.sdk.objects.Category;
import com.elnotec.android.sdk.objects.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CategoryListAdapter extends BaseAdapter {
    private Context context;

    private List<CategoryListItem> items;

    /**
     * One menu row. The three-argument constructor makes a fixed entry whose categoryId is SEARCH
     * or SAVED_DEALS and whose checkbox is hidden; the Category constructor makes a category row
     * that can be ticked.
     */
    public class CategoryListItem {
        public static final String SEARCH = "search";

        public static final String SAVED_DEALS = "saved_deals";

        private String title;

        private String categoryId;

        private int drawableId;

        /**
         * Mutable: the row's checkbox listener in getView writes it, so it holds the user's last
         * choice rather than the subscriber's saved list.
         */
        private boolean checked;

        private boolean showFavorite;

        public CategoryListItem(String title, String categoryId, int drawableId) {
            this.title = title;
            this.categoryId = categoryId;
            this.drawableId = drawableId;
            this.checked = false;
            this.showFavorite = false;
        }

        public CategoryListItem(Category cat, boolean checked) {
            this.title = cat.getName();
            this.categoryId = cat.getId();
            this.drawableId = cat.getIconId();
            this.checked = checked;
            this.showFavorite = true;
        }

        public String getTitle() {
            return title;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public boolean isSelected() {
            return checked;
        }
    }

    public CategoryListAdapter(Context context, Subscriber sub) {
        this.context = context;

        // A missing key or a value that is not an array gives null, and then no category starts
        // checked.
        JSONArray categoryArray = sub.getJsonObject().optJSONArray(ApiHelper.API_PARAMETER_SUBSCRIBER_CATEGORY_IDS);
        ArrayList<String> selectedList = new ArrayList<String>();
        if (categoryArray != null) {
            int len = categoryArray.length();
            for (int i = 0; i < len; i++) {
                selectedList.add(categoryArray.optString(i));
            }
        }

        items = new ArrayList<CategoryListItem>();

        items.add(new CategoryListItem("Search Nearby", CategoryListItem.SEARCH, R.drawable.nearby_icon_2x));

        // Passing false drops the placeholder entry, so only real categories get rows; with the
        // factory's table that is 21 rows between the two fixed entries.
        String[] categoryIds = CategoryFactory.getAllCategoryIdsArray(context, false);

        for (int categoryNum = 0; categoryNum < categoryIds.length; categoryNum++) {
            // A plain list lookup, so an id listed twice in the subscriber data still just marks
            // the row checked.
            boolean selected = selectedList.contains(categoryIds[categoryNum]);
            Category cat = CategoryFactory.getCategory(context, categoryIds[categoryNum]);

            items.add(new CategoryListItem(cat, selected));
        }

        // Items are only appended here, so Search Nearby sits at position 0 and Saved Deals at
        // getCount() - 1.
        items.add(new CategoryListItem("Saved Deals", CategoryListItem.SAVED_DEALS, R.drawable.saved_deals_icon_2x));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CategoryListItem item = items.get(position);

        View itemView = convertView;
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.list_item_category_layout, null);
        }

        TextView categoryTitle = (TextView) itemView.findViewById(R.id.list_item_textview_category_title);
        categoryTitle.setText(item.getTitle());

        ImageView categoryIcon = (ImageView) itemView.findViewById(R.id.list_item_imageview_category_icon);
        categoryIcon.setImageResource(item.getDrawableId());

        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.list_item_imageview_favorite_icon);
        
        // The listener is replaced before setChecked runs. A recycled view still holds the
        // previous row's listener, so calling setChecked first would write this row's state into
        // that other item. With the new listener in place, setChecked only writes item.checked
        // back to itself.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.checked = isChecked;
            }
        });
        
        // Fixed entries hide the checkbox. The other branch must set VISIBLE again because a
        // recycled view may have come from a fixed entry.
        if (!item.showFavorite) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.checked);
        }

        return itemView;
    }

    /**
     * Returns the live list, so the caller sees the checked flags as the user left them.
     */
    public List<CategoryListItem> getItems() {
        return items;
    }
}
