/*
 * Holds one MerchantCategory for a list row and supplies the sc_merchant_category_item layout; the
 * row view reads the category back through getCategory when it binds.
 */
package com.obsavel.smilescard.adapters.items;

import android.content.Context;
import android.view.ViewGroup;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.MerchantCategory;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class MerchantCategoryItem extends Item {

	public MerchantCategoryItem(MerchantCategory cat) {
		category = cat;
	}

	/**
	 * Public, so it can be read or replaced directly as well as through the accessors.
	 */
	public MerchantCategory category;
	
	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.sc_merchant_category_item, parent);
	}

	public MerchantCategory getCategory() {
		return category;
	}

	public void setCategory(MerchantCategory category) {
		this.category = category;
	}
}
