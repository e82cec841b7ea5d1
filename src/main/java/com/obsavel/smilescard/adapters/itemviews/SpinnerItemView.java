/*
 * Spinner row view for GreenDroid lists; binding an item sets its text and nothing else.
 */
package com.obsavel.smilescard.adapters.itemviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obsavel.smilescard.adapters.items.SpinnerItem;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

/**
 * Spinner row: the whole view is the TextView showing the item's text.
 */
public class SpinnerItemView extends TextView implements ItemView {

	public SpinnerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpinnerItemView(Context context) {
		super(context);
	}

	/**
	 * Nothing to look up: the row has no child views.
	 */
	@Override
	public void prepareItemView() {
	}

	@Override
	public void setObject(Item item) {
		// Casts without a check, so only SpinnerItem rows may be bound here; any other Item type
		// throws ClassCastException.
		setText(((SpinnerItem) item).getText());
	}
}
