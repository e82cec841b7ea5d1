/*
 * Wraps one Promotion for a list row and inflates the sc_promotion_item_view layout; the model is
 * fixed at construction, since only a getter exposes it.
 */
package com.obsavel.smilescard.adapters.items;

import android.content.Context;
import android.view.ViewGroup;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.Promotion;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class PromotionItem extends Item {
	private Promotion model;

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.sc_promotion_item_view, parent);
	}

	public Promotion getModel() {
		return model;
	}

	public PromotionItem(Promotion model) {
		this.model = model;
	}
}
