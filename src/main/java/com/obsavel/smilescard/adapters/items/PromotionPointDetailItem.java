/*
 * Holds one PromotionPointDetail for a list row and inflates the
 * sc_promotion_point_detail_item_view layout, with a getter and setter for the held model.
 */
package com.obsavel.smilescard.adapters.items;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.PromotionPointDetail;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PromotionPointDetailItem extends Item {

	private PromotionPointDetail promotionPointDetail;

	public PromotionPointDetailItem(PromotionPointDetail promotionPointDetail) {
		super();
		this.promotionPointDetail = promotionPointDetail;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.sc_promotion_point_detail_item_view, parent);
	}

	/**
	 * Only delegates to Item.inflate; nothing here reads the held detail from XML, so it keeps
	 * whatever the constructor or setter stored.
	 */
	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException {
		super.inflate(r, parser, attrs);
	}

	public PromotionPointDetail getPromotionPointDetail() {
		return promotionPointDetail;
	}

	public void setPromotionPointDetail(PromotionPointDetail promotionPointDetail) {
		this.promotionPointDetail = promotionPointDetail;
	}

}
