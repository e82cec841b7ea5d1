/*
 * Carries one Notification model for a list row and inflates the sc_notification_item_view layout;
 * the row view pulls the model back through getItemModel when it binds, so setItemModel changes
 * what the next bind shows.
 */
package com.obsavel.smilescard.adapters.items;

import android.content.Context;
import android.view.ViewGroup;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.Notification;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class NotificationItem extends Item{

	private Notification itemModel;
	
	public NotificationItem(Notification notifi){
		itemModel = notifi;
	}
	
	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.sc_notification_item_view, parent);
	}

	public Notification getItemModel() {
		return itemModel;
	}

	public void setItemModel(Notification itemModel) {
		this.itemModel = itemModel;
	}
}
