/*
 * Renders one promotion point entry with its name, points and expiry date, colored by urgency.
 * setObject parses the expiry text with a pattern from resources and reformats it with a second
 * pattern for display. It uses red for urgent entries and a fixed blue otherwise. prepareItemView
 * must have run first to locate the three text views.
 */
package com.obsavel.smilescard.adapters.itemviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.adapters.items.PromotionPointDetailItem;
import com.obsavel.smilescard.models.PromotionPointDetail;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PromotionPointDetailItemView extends LinearLayout implements ItemView {
    private TextView tvPromotionName = null;
    private TextView tvPromotionPoint = null;
    private TextView tvExpirationDate = null;

    public PromotionPointDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionPointDetailItemView(Context context) {
        super(context);
    }

    @Override
    public void prepareItemView() {
        tvPromotionName = (TextView) findViewById(R.id.sc_promotion_point_detail_name);
        tvPromotionPoint = (TextView) findViewById(R.id.sc_promotion_point_detail_point);
        tvExpirationDate = (TextView) findViewById(R.id.sc_promotion_point_detail_expireDate);
    }

    @Override
    public void setObject(Item object) {
        PromotionPointDetailItem pointDetailItem = (PromotionPointDetailItem) object;
        PromotionPointDetail model = pointDetailItem.getPromotionPointDetail();
        Resources res = getResources();

        tvPromotionName.setText(model.getPromotionName());
        tvPromotionPoint.setText(model.getPromotionPoint());
        // Both patterns come from string resources and use Locale.US, so parsing and formatting do
        // not follow the device language; new formatter objects are created on every bind.
        SimpleDateFormat sdf = new SimpleDateFormat(res.getString(R.string.sc_activity_promotionPointDetail_date), Locale.US);
        Date date;
        try {
            date = sdf.parse(model.getExpirationDate());
            SimpleDateFormat sdf1 = new SimpleDateFormat(res.getString(R.string.sc_activity_promotionPointDetail_dateShow), Locale.US);
            tvExpirationDate.setText(sdf1.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // The text as it came, so a recycled row does not keep the previous row's date.
            tvExpirationDate.setText(model.getExpirationDate());
        }

        // Only the exact string "1" counts as urgent, and any other value takes the blue branch.
        // Both branches set all three colors, so a recycled row never keeps the previous row's
        // red.
        if(model.getUrgent().equals("1")){
            tvPromotionName.setTextColor(Color.RED);
            tvPromotionPoint.setTextColor(Color.RED);
            tvExpirationDate.setTextColor(Color.RED);
        }else{
            tvPromotionName.setTextColor(Color.rgb(6,106,145));
            tvPromotionPoint.setTextColor(Color.rgb(6,106,145));
            tvExpirationDate.setTextColor(Color.rgb(6,106,145));
        }
    }
}
