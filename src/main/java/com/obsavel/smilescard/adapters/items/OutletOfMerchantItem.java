/*
 * Holds the address and phone text for one outlet row and names the layout that shows them.
 */
package com.obsavel.smilescard.adapters.items;

import android.content.Context;
import android.view.ViewGroup;

import com.obsavel.smilescard.R;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

/**
 * Outlet row showing an address and a phone; the OutletOfMerchant itself travels in the tag.
 */
public class OutletOfMerchantItem extends Item {
	/**
	 * There is no constructor that fills these; both stay null until their setters are called.
	 */
	private String address;
	private String phone;

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		// The inflated layout's root is returned as the ItemView, so it must implement that
		// interface.
		return createCellFromXml(context, R.layout.sc_outlet_of_merchant_item_view, parent);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
