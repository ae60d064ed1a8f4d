/*
 * Groups deals by venue for a two-level expandable list: each group is one venue, in the order its
 * first deal arrived, and its children are that venue's deals. addDeal fills two structures kept
 * in step, an ordered list of location ids that gives group positions and a map from location id
 * to that venue's deals. Every lookup goes from position to id to list. Group rows summarise the
 * venue from its first stored deal and show a plural-aware deal count, while child rows show a
 * deal's name and description.
 */
package com.elnotec.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotec.android.R;
import com.elnotec.android.sdk.objects.Deal;
import com.elnotec.android.util.Conversion;

import java.util.ArrayList;
import java.util.HashMap;

public class DealListAdapter implements ExpandableListAdapter {

    private Context context;

    /**
     * Keyed by location id. Each list holds at least one deal, because a venue is created only
     * inside addDeal, just before its first deal is added to the new empty list.
     */
    private HashMap<String, ArrayList<Deal>> venues;

    /**
     * Venues in insertion order; the index in this list is the group position.
     */
    private ArrayList<String> venueIds;

    public DealListAdapter(Context context) {
        this.context = context;

        venues = new HashMap<String, ArrayList<Deal>>();
        venueIds = new ArrayList<String>();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Adds a deal under its venue and creates the venue group the first time its location id
     * appears. A deal whose offer id matches one already stored for the same venue is ignored, so
     * adding the same deal twice leaves one child. The same offer under a different location id is
     * kept in each venue.
     */
    public void addDeal(Deal deal) {
        if (!venueIds.contains(deal.getLocationId())) {
            venueIds.add(deal.getLocationId());
            venues.put(deal.getLocationId(), new ArrayList<Deal>());
        }

        boolean dealExists = false;
        ArrayList<Deal> venueDeals = venues.get(deal.getLocationId());
        for (int dealNum = 0; dealNum < venueDeals.size() && !dealExists; dealNum++) {
            String offerId1 = venueDeals.get(dealNum).getOfferId();
            String offerId2 = deal.getOfferId();
            if (offerId1.equals(offerId2)) {
                dealExists = true;
            }
        }

        if (!dealExists) {
            venues.get(deal.getLocationId()).add(deal);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return venues.get(venueIds.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        Deal deal = venues.get(venueIds.get(groupPosition)).get(childPosition);

        View itemView = convertView;
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.list_item_deal_layout, null);
        }

        TextView dealTitle = (TextView) itemView.findViewById(R.id.list_item_textview_deal_title);
        dealTitle.setText(deal.getName());

        TextView dealDescription = (TextView) itemView.findViewById(R.id.list_item_textview_deal_description);
        dealDescription.setText(deal.getDescription());

        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return venues.get(venueIds.get(groupPosition)).size();
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Marks child ids with the top bit set, puts the group id in bits 32 to 62 and the child
        // id in the low bits. For example, group 2 and child 5 give 0x8000000200000005.
        return 0x8000000000000000L | ((groupId & 0x7FFFFFFF) << 32) | (childId & 0xFFFFFFFF);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return venues.get(venueIds.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return venueIds.size();
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        // Uses the same layout with the top bit clear, so a group id never equals a child id:
        // group 2 gives 0x0000000200000000.
        return (groupId & 0x7FFFFFFF) << 32;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Index 0 always exists because every venue list holds at least one deal. Venue name,
        // address, distance and category icon all come from this first deal, so when deals sharing
        // a location id differ in these fields, the first one added wins.
        Deal deal = venues.get(venueIds.get(groupPosition)).get(0);

        View itemView = convertView;
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.list_item_venue_layout, null);
        }

        TextView venueTitle = (TextView) itemView.findViewById(R.id.list_item_textview_venue_title);
        TextView venueDistance = (TextView) itemView.findViewById(R.id.list_item_textview_distance);
        ImageView categoryIcon = (ImageView) itemView.findViewById(R.id.list_item_imageview_venue_category);
        TextView numDealsText = (TextView) itemView.findViewById(R.id.list_item_textview_venue_num_deals);
        TextView addressText = (TextView) itemView.findViewById(R.id.list_item_text_view_address);

        venueTitle.setText(deal.getLocationName());
        addressText.setText(deal.getAddress1());
        venueDistance.setText(Conversion.formattedDistanceString(deal.getDistanceMetersFromCurrentLocation(), false));
        categoryIcon.setImageResource(deal.getCategory().getDrawableId());
        int numDeals = venues.get(venueIds.get(groupPosition)).size();
        // numDeals is passed twice: once to pick the plural form and once as the format argument
        // printed in the string.
        numDealsText.setText(context.getResources().getQuantityString(R.plurals.numberOfDeals, numDeals, numDeals));

        return itemView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    /**
     * Both collections are emptied together; if venueIds kept its entries, group lookups would get
     * null lists from the emptied map.
     */
    public void clear() {
        venues.clear();
        venueIds.clear();
    }
}
