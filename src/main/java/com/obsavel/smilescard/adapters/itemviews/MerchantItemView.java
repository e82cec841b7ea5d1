/*
 * Row view for a merchant: setObject fills the name, formats website, phone and sale time through
 * string resource templates, hides each of those three when its value is null or empty, and hands
 * the logo URL to the shared ImageLoader. prepareItemView has to run first, since it caches every
 * child view the binding writes to.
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
import com.obsavel.smilescard.adapters.items.MerchantItem;
import com.obsavel.smilescard.models.Merchant;
import com.obsavel.smilescard.utilities.StringUtilities;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class MerchantItemView extends RelativeLayout implements ItemView {
	private TextView tvName;
	private TextView tvPhone;
	private TextView tvWebsite;
	private TextView tvSaleTime;
	private ImageView imgLogo;
	private View viewSpace;

	public MerchantItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MerchantItemView(Context context) {
		super(context);
	}

	@Override
	public void prepareItemView() {
		tvName = (TextView) findViewById(R.id.sc_merchant_name);
		imgLogo = (ImageView) findViewById(R.id.sc_merchant_logo);
		tvWebsite = (TextView) findViewById(R.id.sc_merchant_website);
		tvPhone = (TextView) findViewById(R.id.sc_merchant_phone);
		tvSaleTime = (TextView) findViewById(R.id.sc_merchant_sale_time);
		viewSpace = findViewById(R.id.sc_merchant_space);
	}

	@Override
	public void setObject(Item item) {
		Merchant model = ((MerchantItem) item).getModel();
		
		Resources res = getResources();
		
		tvName.setText(model.getMerchantName());
		// Each of the three optional lines sets its visibility in both branches, so a reused row
		// never keeps a line shown for an earlier merchant.
		if (!StringUtilities.IsNullOrEmpty(model.getWebSite())) {
			String website = String.format(res.getString(R.string.sc_merchant_website), model.getWebSite());
			tvWebsite.setText(website);
			tvWebsite.setVisibility(VISIBLE);
		} else {
			tvWebsite.setVisibility(GONE);
		}

		if (!StringUtilities.IsNullOrEmpty(model.getPhone())) {
			String phone = String.format(res.getString(R.string.sc_merchant_phone), model.getPhone());
			tvPhone.setText(phone);
			tvPhone.setVisibility(VISIBLE);
		} else {
			tvPhone.setVisibility(GONE);
		}

		if (!StringUtilities.IsNullOrEmpty(model.getSalesTime())) {
			String saleTime = String.format(res.getString(R.string.sc_merchant_sale_time), model.getSalesTime());
			tvSaleTime.setText(saleTime);
			tvSaleTime.setVisibility(VISIBLE);
		} else {
			tvSaleTime.setVisibility(GONE);
		}

		// The spacer depends only on phone and sale time, not website: an empty phone with a sale
		// time keeps it visible, while both empty hide it. This must follow the blocks above, as
		// it reads the visibilities they just set.
		if (tvPhone.getVisibility() == GONE && tvSaleTime.getVisibility() == GONE) {
			viewSpace.setVisibility(GONE);
		}else{
			viewSpace.setVisibility(VISIBLE);
		}
		// Called for every merchant, without the empty-URL check the category view makes.
		ImageLoader.getInstance().displayImage(model.getLogo(), imgLogo);
	}
}
