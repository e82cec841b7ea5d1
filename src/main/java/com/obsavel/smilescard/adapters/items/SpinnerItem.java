/*
 * Spinner entry pairing an identifying tag with display text, where two entries count as equal
 * when their tags are equal, whatever their text.
 */
package com.obsavel.smilescard.adapters.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obsavel.smilescard.R;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class SpinnerItem extends Item {
	private String text;

	public SpinnerItem(Object tag, String text) {
		setTag(tag);
		this.text = text;
	}

	public ItemView newView(Context context, ViewGroup parent) {
		
		// Inflates directly rather than through createCellFromXml, so the layout's root must
		// implement ItemView or this cast throws ClassCastException.
		return (ItemView) LayoutInflater.from(context).inflate(R.layout.sc_spinner_item_view, parent, false);
	}
	
	@Override
	public boolean equals(Object o) {
		// A null tag on either side gives false; otherwise tags decide, so entries tagged 3 and 3
		// with different text are equal.
		if(this.getTag() == null || o == null || !(o instanceof SpinnerItem)){
			return false;
		}
		SpinnerItem s = (SpinnerItem) o;
		return s.getTag() == null? false : this.getTag() == null ? false:this.getTag().equals(s.getTag());
	}
	

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
