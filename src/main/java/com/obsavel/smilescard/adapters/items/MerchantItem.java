/*
 * Holds one Merchant for a GreenDroid list and supplies the row view from a layout.
 */
package com.obsavel.smilescard.adapters.items;

import android.content.Context;
import android.view.ViewGroup;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.Merchant;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

/**
 * List row wrapping one Merchant; MerchantItemView reads it through getModel.
 */
public class MerchantItem extends Item {
	/**
	 * Set only in the constructor, so a row keeps the merchant it was built with.
	 */
	private Merchant model;

	public MerchantItem(Merchant model) {
		this.model = model;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		// The layout's root is returned as the ItemView, so that root has to implement ItemView.
		return createCellFromXml(context, R.layout.sc_merchant_item_view, parent);
	}

	public Merchant getModel() {
		return model;
	}
}
