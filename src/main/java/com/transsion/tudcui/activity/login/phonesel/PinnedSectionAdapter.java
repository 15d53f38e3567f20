/*
 * Builds the flat row list for a pinned-section list out of a map from an initial letter to a
 * newline-separated block of entries. For each letter A through Z it adds one header row, created
 * with 1 as the first CountryItem argument, followed by one row per line of that letter's block,
 * created with 0. getView and getItemViewType both read sortIndex, and only view type 1 is pinned.
 * Subclasses can hook in through prepareItems, called once before building, and onItemAdded,
 * called for each header.
 */
package com.transsion.tudcui.activity.login.phonesel;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.transsion.tudcui.ResourceIds;

import java.util.HashMap;

class PinnedSectionAdapter
                extends ArrayAdapter<PinnedSectionListActivity.CountryItem>
                implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Keyed by uppercase letter, with each value holding that letter's entries joined by "\n"; a
     * letter with no key still gets a header but no entries.
     */
    private HashMap<Character, String> sections;

    PinnedSectionAdapter(Context context, int dataId, HashMap<Character, String> data) {
        // getView casts the whole row view to TextView, so the root of the dataId layout must
        // itself be the text1 TextView.
        super(context, dataId, android.R.id.text1);
        this.sections = data;
        // Runs from the constructor, so overridden prepareItems and onItemAdded execute before any
        // subclass constructor body has set its own fields.
        buildItems();
    }

    private void buildItems() {
        prepareItems();
        char c = 'A';
        // sectionIndex counts letters from 0 to 25, while position runs across headers and entries
        // alike, matching adapter order because items are added in sequence.
        int sectionIndex = 0;
        int position = 0;
        // one header per letter A..Z, followed by the line-separated entries of that letter
        while (c < '[') {

            PinnedSectionListActivity.CountryItem headerItem = new PinnedSectionListActivity.CountryItem(1,
                                                     String.valueOf(c));
            headerItem.sectionIndex = sectionIndex;
            headerItem.position = position++;
            onItemAdded(headerItem, sectionIndex);
            this.add(headerItem);

            // The char is autoboxed to Character for the lookup; a missing letter returns null and
            // skips the entry loop.
            String section = sections.get(c);
            if (section != null) {
                // For example, "Angola\nArgentina" under 'A' gives two entries at positions 1 and
                // 2, after the 'A' header at 0.
                String[] array = section.split("\n");
                for (int i = 0; i < array.length; i++) {
                    PinnedSectionListActivity.CountryItem item = new PinnedSectionListActivity.CountryItem(0, array[i]);
                    item.sectionIndex = sectionIndex;
                    item.position = position++;
                    this.add(item);
                }
            }
            c++;
            sectionIndex++;
        }
    }

    protected void prepareItems() {

    }

    protected void onItemAdded(PinnedSectionListActivity.CountryItem item, int sectionPosition) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Tags the row with its adapter position as a String.
        view.setTag(String.valueOf(position));
        PinnedSectionListActivity.CountryItem item = getItem(position);
        TextView textView = (TextView) view;
        textView.setTextColor(Color.DKGRAY);
        if (item.sortIndex == 1) {
            view.setBackgroundColor(parent.getResources().getColor(ResourceIds.TudcuiColorRes.country_background));
            if ("TECNO".equals(Build.BRAND)
                || "tecno".equals(Build.BRAND)
                || Build.BRAND.toLowerCase().contains("tecno")) {
                textView.setTextColor(parent.getResources().getColor(ResourceIds.TudcuiColorRes.tecno_blue_old));
            } else {
                textView.setTextColor(parent.getResources().getColor(ResourceIds.TudcuiColorRes.itel_red));
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the sortIndex values 0 and 1 that getItemViewType returns; those
        // values must stay within this range.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).sortIndex;
    }

    @Override
    public final boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }
}
