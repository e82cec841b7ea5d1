/*
 * Wraps a title string for a list row: the constructor and setTitle store it in the inherited text
 * field, getTitle returns it, and newView inflates the sc_description_item_view layout.
 */
package com.obsavel.smilescard.adapters.items;

import android.content.Context;
import android.view.ViewGroup;

import com.obsavel.smilescard.R;

import greendroid.widget.itemview.ItemView;

public class DescriptionItem extends greendroid.widget.item.DescriptionItem {

	public DescriptionItem(String title) {
		super(title);
	}
	
	@Override
	public ItemView newView(Context context, ViewGroup parent) {		
		return createCellFromXml(context, R.layout.sc_description_item_view, parent);
	}
	
	public void setTitle(String title){
		text = title;
	}
	
	public String getTitle(){
		return text;
	}
}
