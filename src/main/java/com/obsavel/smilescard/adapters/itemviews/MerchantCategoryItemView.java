/*
 * Row view for a merchant category: prepareItemView caches the image and name views, and setObject
 * writes the category name and either hands the image URL to the shared ImageLoader or shows the
 * sc_no_image placeholder. The class also implements ImageLoadingListener, whose callbacks swap in
 * a loading or placeholder drawable and log each outcome. Those callbacks read categoryItem, so
 * they rely on setObject having run for this view.
 */
package com.obsavel.smilescard.adapters.itemviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.adapters.items.MerchantCategoryItem;
import com.obsavel.smilescard.utilities.StringUtilities;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class MerchantCategoryItemView extends RelativeLayout implements ItemView, ImageLoadingListener{

	private static final String LOG_TAG = "MerchantCategoryItemView";
	
	private ImageView imageView;
	private TextView textView;
	
	/**
	 * Singleton instance, the same object any other ImageLoader.getInstance() caller receives.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageSize size;
	/**
	 * Item bound by the latest setObject; the loading callbacks read its category for log text, so
	 * a reused view logs under its newest category.
	 */
	private MerchantCategoryItem categoryItem;

	public MerchantCategoryItemView(Context context) {
		this(context, null);
	}

	public MerchantCategoryItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MerchantCategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void prepareItemView() {
		imageView = (ImageView) findViewById(R.id.sc_category_item_image);
		textView = (TextView) findViewById(R.id.sc_category_item_name);
	}

	@Override
	public void setObject(Item item) {
		categoryItem = ((MerchantCategoryItem) item);
		
		textView.setText(categoryItem.getCategory().getCategoryName());
		
		// Computed once per view from the two dimension resources, truncated to whole pixels, and
		// kept for later binds.
		if (size == null){
			size = new ImageSize((int) getContext().getResources().getDimension(R.dimen.sc_category_image_size_width),
					(int) getContext().getResources().getDimension(R.dimen.sc_category_image_size_height));
		}
		
		String imageUrl = categoryItem.getCategory().getImage();
		// A null or empty URL skips the loader and shows the placeholder directly.
		if(!StringUtilities.IsNullOrEmpty(imageUrl)){
			imageLoader.displayImage(imageUrl, imageView);
		}else{
			imageView.setImageResource(R.drawable.sc_no_image);
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if(imageView != null)
			imageView.setImageResource(R.drawable.sc_loading_image);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		String name = categoryItem.getCategory().getCategoryName();
		Log.d(LOG_TAG, name + " - Load Image Faield: " + imageUri);
		if(imageView != null)
			imageView.setImageResource(R.drawable.sc_no_image);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		Log.d(LOG_TAG, "Load Image Completed: " + imageUri);
		// An empty URI gets the placeholder rather than the decoded bitmap.
		if(imageView != null && !StringUtilities.IsNullOrEmpty(imageUri))
			imageView.setImageBitmap(loadedImage);
		else 
			imageView.setImageResource(R.drawable.sc_no_image);
			
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		String name = categoryItem.getCategory().getCategoryName();
		Log.d(LOG_TAG, name + " - Load Image Cancelled: " + imageUri);
		if(imageView != null)
			imageView.setImageResource(R.drawable.sc_no_image);
	}
}
