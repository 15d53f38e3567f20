package com.transsion.tudcui.activity.login.phonesel;

import android.content.Context;
import android.widget.SectionIndexer;

import java.util.HashMap;

/**
 * Fast-scroll index whose sections are the items stored through onItemAdded.
 */
final class CountryIndexAdapter extends PinnedSectionAdapter implements SectionIndexer {

	private PinnedSectionListActivity.CountryItem[] sections;

	@Override
	public final Object[] getSections() {
		return this.sections;
	}

	CountryIndexAdapter(Context context, int n, HashMap<Character, String> sectionMap) {
		super(context, n, sectionMap);
	}

	@Override
	protected final void prepareItems() {
		// A fixed 26 slots, so onItemAdded only accepts pos 0 to 25.
		this.sections = new PinnedSectionListActivity.CountryItem[26];
	}

	@Override
	protected final void onItemAdded(PinnedSectionListActivity.CountryItem countryItem, int pos) {
		sections[pos] = countryItem;
	}

	@Override
	public final int getPositionForSection(int sectionIndex) {
		// An index past the end is clamped to the last slot. A slot never filled by onItemAdded is
		// null.
		if (sectionIndex >= this.sections.length) {
			sectionIndex = this.sections.length - 1;
		}
		return this.sections[sectionIndex].position;
	}

	@Override
	public final int getSectionForPosition(int position) {
		// A position past the end is clamped to the last item. Negative positions are not
		// adjusted.
		if (position >= this.getCount()) {
			position = this.getCount() - 1;
		}
		PinnedSectionListActivity.CountryItem countryItem = (PinnedSectionListActivity.CountryItem) this.getItem(position);
		return countryItem.sectionIndex;
	}
	
}
