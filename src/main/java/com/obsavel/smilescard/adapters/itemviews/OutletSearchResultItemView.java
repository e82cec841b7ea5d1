/*
 * Binds one outlet search result to a recycled row layout. prepareItemView looks up the child
 * views once, and it must run before setObject. setObject reads the item's outlet and fills in the
 * name, website, address, phone, sale time and logo. Optional text fields are hidden when they are
 * empty, and the logo is fetched through the shared image loader.
 */
package com.obsavel.smilescard.adapters.itemviews;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.adapters.items.OutletSearchResultItem;
import com.obsavel.smilescard.models.OutletOfMerchant;
import com.obsavel.smilescard.utilities.StringUtilities;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class OutletSearchResultItemView extends RelativeLayout implements ItemView {
    /**
     * These view references start as null and are filled in by prepareItemView; setObject
     * dereferences them, so calling it first throws NullPointerException.
     */
    private TextView tvName = null;
    private ImageView imgLogo = null;
    private TextView tvWebsite = null;
    private TextView tvPhone = null;
    private TextView tvSaleTime = null;
    private TextView tvAddress = null;

    /**
     * Each shorter constructor delegates with null attributes and a zero default style, so all
     * three end in the same RelativeLayout constructor.
     */
    public OutletSearchResultItemView(Context context) {
        this(context, null);
    }

    public OutletSearchResultItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutletSearchResultItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The ids must exist in the row layout this view was inflated from; findViewById returns null
     * for an id it cannot find.
     */
    @Override
    public void prepareItemView() {
        tvName = (TextView) findViewById(R.id.sc_outlet_name);
        imgLogo = (ImageView) findViewById(R.id.sc_outlet_logo);
        tvWebsite = (TextView) findViewById(R.id.sc_outlet_website);
        tvPhone = (TextView) findViewById(R.id.sc_outlet_phone);
        tvSaleTime = (TextView) findViewById(R.id.sc_outlet_sale_time);
        tvAddress = (TextView) findViewById(R.id.sc_outlet_address);
    }

    /**
     * Expects an OutletSearchResultItem; any other Item type throws ClassCastException. Website,
     * address, phone and sale time are shown only when non-empty and set to GONE otherwise, so
     * they take no space.
     */
    @Override
    public void setObject(Item object) {
        OutletSearchResultItem outletItem = (OutletSearchResultItem) object;
        OutletOfMerchant model = outletItem.getOutlet();
        Resources res = getResources();

        // Each visible branch below sets the text as well as the visibility, because a recycled
        // row may have been hidden by the previous item it showed.
        tvName.setText(model.getOutletName());
        if (!StringUtilities.IsNullOrEmpty(model.getWebsite())) {
            String website = model.getWebsite();
            tvWebsite.setText(website);
            tvWebsite.setVisibility(View.VISIBLE);
        } else {
            tvWebsite.setVisibility(View.GONE);
        }
        if (!StringUtilities.IsNullOrEmpty(model.getAddress())) {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(model.getAddress());
        } else {
            tvAddress.setVisibility(View.GONE);
        }
        if (!StringUtilities.IsNullOrEmpty(model.getPhone())) {
            // The phone resource string is a format pattern and the raw number is substituted into
            // it, so the label wording lives in resources rather than code.
            String phone = String.format(res.getString(R.string.sc_merchant_phone), model.getPhone());
            tvPhone.setText(phone);
            tvPhone.setVisibility(View.VISIBLE);
        } else {
            tvPhone.setVisibility(View.GONE);
        }
        if (!StringUtilities.IsNullOrEmpty(model.getSaleTime())) {
            String saleTime = String.format(res.getString(R.string.sc_merchant_sale_time), model.getSaleTime());
            tvSaleTime.setText(saleTime);
            tvSaleTime.setVisibility(View.VISIBLE);
        } else {
            tvSaleTime.setVisibility(View.GONE);
        }
        // The logo URL goes to the singleton ImageLoader, which loads it into imgLogo for every
        // item, whether or not the optional fields were shown.
        ImageLoader.getInstance().displayImage(model.getLogo(), imgLogo);
    }
}
