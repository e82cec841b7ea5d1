/*
 * Shows a promotion's subject as a single line in a list row. prepareItemView finds the text view
 * once, and setObject, which must come after it, casts the item to PromotionItem and copies its
 * model's subject.
 */
package com.obsavel.smilescard.adapters.itemviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.adapters.items.PromotionItem;
import com.obsavel.smilescard.models.Promotion;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class PromotionItemView extends LinearLayout implements ItemView {
    private TextView txtSubject = null;

    public PromotionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionItemView(Context context) {
        super(context);
    }

    @Override
    public void prepareItemView() {
        txtSubject = (TextView) findViewById(R.id.sc_itemView_promotion_txtSubject);
    }

    @Override
    public void setObject(Item object) {
        // Any item other than a PromotionItem makes this cast throw ClassCastException.
        PromotionItem promotionItem = (PromotionItem) object;
        Promotion model = promotionItem.getModel();
        txtSubject.setText(model.getSubject());
    }

}
