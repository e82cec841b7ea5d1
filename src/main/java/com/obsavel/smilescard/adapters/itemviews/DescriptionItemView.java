/*
 * Row view that shows a DescriptionItem's title: prepareItemView looks up the title TextView once,
 * then each setObject call copies the bound item's current title into it.
 */
package com.obsavel.smilescard.adapters.itemviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.adapters.items.DescriptionItem;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class DescriptionItemView extends RelativeLayout implements ItemView {

	private TextView txtxTitle;

	public DescriptionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public DescriptionItemView(Context context) {
		super(context);
	}
	
	@Override
	public void prepareItemView() {
		txtxTitle = (TextView)findViewById(R.id.sc_itemView_description_txtTitle);
	}
	
	@Override
	public void setObject(Item item) {
		// Casts to this app's DescriptionItem subclass, so any other item type throws here;
		// prepareItemView must already have run or txtxTitle is null.
		DescriptionItem descItem = ((DescriptionItem)item);
		String title = descItem.getTitle();
		txtxTitle.setText(title);
	}	
}
