/*
 * Non-selectable list header: the constructor stores the title in the inherited text field and
 * clears enabled, and newView inflates the sc_seperator_item_view layout.
 */
package com.obsavel.smilescard.adapters.items;

import android.content.Context;
import android.view.ViewGroup;

import com.obsavel.smilescard.R;

import greendroid.widget.itemview.ItemView;

public class SeparatorItem extends greendroid.widget.item.SeparatorItem {

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.sc_seperator_item_view, parent);
	}

	public String getTitle() {
		return text;
	}

	public SeparatorItem(String title) {
		text = title;
		enabled = false;
	}

	public void setTitle(String title) {
		text = title;
	}
}
