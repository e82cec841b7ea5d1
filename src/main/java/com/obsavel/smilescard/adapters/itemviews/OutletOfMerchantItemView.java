/*
 * Row view for one outlet of a merchant: it shows the address and phone, plus a call button that
 * opens the dialer with the outlet's number. The click listener is attached once in
 * prepareItemView but reads outletItem when clicked, so it always dials the number from the most
 * recent setObject.
 */
package com.obsavel.smilescard.adapters.itemviews;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.adapters.items.OutletOfMerchantItem;
import com.obsavel.smilescard.utilities.StringUtilities;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class OutletOfMerchantItemView extends RelativeLayout implements ItemView {

	private TextView tvAddress;
	private TextView tvPhone;
	private ImageView btCall;
	
	
	/**
	 * Replaced on each bind and read by the call button's listener.
	 */
	OutletOfMerchantItem outletItem;
	

	public OutletOfMerchantItemView(Context context) {
		this(context, null);
	}

	public OutletOfMerchantItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OutletOfMerchantItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		tvAddress = (TextView) findViewById(R.id.sc_tv_oulet_address);
		tvPhone = (TextView) findViewById(R.id.sc_tv_outlet_phone);
		btCall = (ImageView) findViewById(R.id.sc_tv_outlet_phoneCall);
		btCall.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call, so no call permission is involved.
					Uri number = Uri.parse("tel:" + outletItem.getPhone());
					Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
					getContext().startActivity(callIntent);
				} catch (ActivityNotFoundException activityException) {
					Log.e("Calling a Phone Number", "Call failed", activityException);
					Toast.makeText(getContext(), activityException.toString(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void setObject(Item item) {

		outletItem = ((OutletOfMerchantItem) item);
		
		StringUtilities.setTextIfNotNull(tvAddress, outletItem.getAddress(), true);
		StringUtilities.setTextIfNotNull(tvPhone, outletItem.getPhone(), true);
		// The call button is hidden only for an exactly empty phone string.
		if(!outletItem.getPhone().equals("")){
			btCall.setVisibility(View.VISIBLE);}
		else
			btCall.setVisibility(View.GONE);

		
	}

}
