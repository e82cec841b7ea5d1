/*
 * Pairs one OutletOfMerchant with the sc_outlet_search_result_item layout so a search result can
 * appear as a list row; the outlet is set at construction and can be swapped through setOutlet.
 */
package com.obsavel.smilescard.adapters.items;

import android.content.Context;
import android.view.ViewGroup;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.OutletOfMerchant;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class OutletSearchResultItem extends Item {
	
	public OutletSearchResultItem(OutletOfMerchant outlet){
		this.outlet = outlet;
	}

	private OutletOfMerchant outlet;

	@Override
	public ItemView newView(Context context, ViewGroup parent) {		
		return createCellFromXml(context, R.layout.sc_outlet_search_result_item, parent);
	}

	public OutletOfMerchant getOutlet() {
		return outlet;
	}

	public void setOutlet(OutletOfMerchant outlet) {
		this.outlet = outlet;
	}
	
	

}
