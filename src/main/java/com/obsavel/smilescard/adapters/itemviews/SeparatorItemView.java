/*
 * Displays a section header in a list: prepareItemView finds the title view once, then setObject
 * casts the item to SeparatorItem and shows its title.
 */
package com.obsavel.smilescard.adapters.itemviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.adapters.items.SeparatorItem;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class SeparatorItemView extends RelativeLayout implements ItemView {
    /**
     * Stays null until prepareItemView runs, so setObject must not be called earlier.
     */
    private TextView txtxTitle = null;

    public SeparatorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeparatorItemView(Context context) {
        super(context);
    }

    @Override
    public void prepareItemView() {
        txtxTitle = (TextView) findViewById(R.id.sc_itemView_separator_txtTitle);
    }

    @Override
    public void setObject(Item object) {
        SeparatorItem item = (SeparatorItem) object;
        String title = item.getTitle();

        txtxTitle.setText(title);
    }
}
