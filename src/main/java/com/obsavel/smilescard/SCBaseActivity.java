/*
 * Base screen for the app's activities. It applies the blue theme, replaces the action bar with a
 * custom view painted in a vertical gradient of the logged-in account's panel colours, and routes
 * three action-bar buttons to handlers that subclasses can override. It also keeps the
 * notification badge in step across screens: the count is static, and each onStart points the
 * static setter at the started activity. pushNotificationCount, from any thread, then updates that
 * activity's badge through SetNotifyCountRunnable on the UI thread. Subclasses can use the button
 * and badge fields once onCreate has run.
 */
package com.obsavel.smilescard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.obsavel.smilescard.helpers.AccountHelper;
import com.obsavel.smilescard.helpers.DialogHelper;
import com.obsavel.smilescard.helpers.IOnClickListener;
import com.obsavel.smilescard.models.Account;

public class SCBaseActivity extends SherlockFragmentActivity {
	private static INotificationCountSeter notificationCountSeter;
	private static int countNotification = 0;

	protected LinearLayout layoutNotification;
	protected TextView txtNotifyNumber;
	protected ImageButton btnLeftA;
	protected ImageButton btnLeftB;
	protected ImageButton btnRight;
	
	public static final String 
		GoToPromoDetail = "PromoDetail",
		GoToSearchMerchant = "SearchMerchant";
	
	private SetNotifyCountRunnable setNotifyCountRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that the action bar and the views are
		// built with it.
		setTheme(R.style.SmilesCard_Theme_Blue);

		super.onCreate(savedInstanceState);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(true);

		View homeIcon = null;
		// Before Honeycomb the home view comes from ActionBarSherlock's own layout (abs__home)
		// rather than the platform's android.R.id.home; in both cases its parent, which holds the
		// icon, is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			homeIcon = findViewById(android.R.id.home);
		else
			homeIcon = findViewById(R.id.abs__home);

		if (homeIcon != null)
			((View) homeIcon.getParent()).setVisibility(View.GONE);

		// set Background Color for top bar
		String panelColor1 = null, panelColor2 = null;
		Account account = AccountHelper.getLoginAccount();
		if (account != null) {
			panelColor1 = account.getPanelColor1();
			panelColor2 = account.getPanelColor2();
		}

		// Each missing colour falls back on its own, so an account with only the first colour gets
		// it over the default second colour.
		if (panelColor1 == null)
			panelColor1 = "187da8";

		if (panelColor2 == null)
			panelColor2 = "066a91";

		ab.setCustomView(getCustomActionBarView());
		// 72 px remains the height when the theme does not resolve actionBarSize.
		int actionBarHeight = 72;

		TypedValue tv = new TypedValue();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv,
					true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, getResources().getDisplayMetrics());

		} else {

			if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, getResources().getDisplayMetrics());

		}

		ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
		try {

			// The gradient runs from top to bottom over one bar height and repeats below it; with
			// the defaults, #187da8 is at y 0 and #066a91 at y = actionBarHeight. A colour that
			// Color.parseColor rejects, such as zz0000 or a 5-digit value, throws, and the catch
			// paints the default pair instead.
			mDrawable
					.getPaint()
					.setShader(
							new LinearGradient(0f, 0f, 0f, actionBarHeight, Color
									.parseColor("#" + panelColor1), Color
									.parseColor("#" + panelColor2),
									Shader.TileMode.REPEAT));

			ab.setBackgroundDrawable(mDrawable);
		} catch (Exception e) {
			// default color
			mDrawable.getPaint().setShader(
					new LinearGradient(0f, 0f, 0f, actionBarHeight, Color
							.parseColor("#187da8"), Color.parseColor("#066a91"),
							Shader.TileMode.REPEAT));

			ab.setBackgroundDrawable(mDrawable);
		}
		
		// Created after the custom view has set layoutNotification and txtNotifyNumber, which its
		// run method uses; onStart, which always follows onCreate, is its first caller.
		setNotifyCountRunnable = new SetNotifyCountRunnable();
	}

	protected View getCustomActionBarView() {
		// Inflated with no parent. The fields set here are used by the badge runnable and by
		// subclasses.
		View view = LayoutInflater.from(this).inflate(R.layout.sc_custom_actionbar_view, null);

		txtNotifyNumber = (TextView) view.findViewById(R.id.sc_actionBar_item_txtNotifyNumber);
		layoutNotification = (LinearLayout) view.findViewById(R.id.sc_actionBar_item_layoutNotifycation);
		
		
		btnLeftA = (ImageButton) view.findViewById(R.id.sc_actionBar_item_btnUserInfo);
		btnLeftA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonLeftAClicked();
			}
		});
		
		btnLeftB = (ImageButton) view.findViewById(R.id.sc_actionBar_item_btnMessageLog);
		btnLeftB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonLeftBClicked();
			}
		});
		
		btnRight = (ImageButton) view.findViewById(R.id.sc_actionBar_item_btnSearch);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonRightClicked();
			}
		});

		final ImageView imgLogo = (ImageView) view.findViewById(R.id.sc_actionBar_item_logo);
		Account account = AccountHelper.getLoginAccount();
		// The logo loads only for a logged-in account, through the ImageLoader that SCApplication
		// configures. It is set when loading completes and left unchanged on failure or cancel.
		if (account != null) {
			String logoUrl = account.getLogo();
			ImageLoader.getInstance().loadImage(logoUrl, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					imgLogo.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}
		
		return view;
	}

	protected void goLoginActivity() {
		LoginActivity.setKillApp(false);	
		Intent login = new Intent(SCBaseActivity.this, LoginActivity_.class);
		startActivity(login);
	}

	//btnSearch In ActionBar
	protected void onButtonRightClicked() {
		Intent mainAct = new Intent(getApplicationContext(), MainActivity_.class);
		// The extra's key is GoTo, and its value is one of the constants declared above.
		mainAct.putExtra("GoTo", GoToSearchMerchant);
		startActivity(mainAct);	
	}

	protected void onButtonLeftBClicked() {
		// A user who is not logged in gets a confirm dialog instead, whose listener opens the
		// login screen.
		if (AccountHelper.isLogined()) {
			Intent intent = new Intent(this, NotificationActivity_.class);
			startActivity(intent);
		} else {

			DialogHelper dialog = new DialogHelper(SCBaseActivity.this);
			dialog.confirm(R.string.sc_activity_login_needLoginTitle,
					R.string.sc_activity_login_needLoginMessage,
					R.drawable.ims_ic_notice, new IOnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goLoginActivity();
						}
					});

		}
	}

	//btnUserInfo in ActionBar
	protected void onButtonLeftAClicked() {
		if (AccountHelper.isLogined()) {
			Intent intent = new Intent(this, MainActivity_.class);
			// CLEAR_TOP finishes the activities above an existing MainActivity_ in the task and
			// brings it forward instead of stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {

			DialogHelper dialog = new DialogHelper(SCBaseActivity.this);
			dialog.confirm(R.string.sc_activity_login_needLoginTitle,
					R.string.sc_activity_login_needLoginMessage,
					R.drawable.ims_ic_notice, new IOnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goLoginActivity();
						}
					});
		}
	}

	private interface INotificationCountSeter {
		// api for external call
		void setValue(int count);
	}

	/**
	 * The runnable runs on the UI thread, immediately if this is already that thread, and the
	 * count is stored statically for the next screen that starts. The runnable is shared, so if
	 * two calls come before it runs, both runs show the later count.
	 */
	protected void setNotificationCount(int number){
		setNotifyCountRunnable.setCountValue(number);
		runOnUiThread(setNotifyCountRunnable);
		countNotification = number;
	}
	
	/**
	 * With no screen started, the count is only stored, and the next onStart shows it. Exceptions
	 * from the current screen's update are ignored.
	 */
	public static void pushNotificationCount(final int number) {
		if (notificationCountSeter != null) {
			try { notificationCountSeter.setValue(number); } catch (Exception e) { }
		}
		countNotification = number;
	}

	public static int getCountNotification(){
		return countNotification;
	}
	
	@Override
	protected void onStart() {
		// This replaces any earlier setter, so pushes go to the most recently started screen, even
		// after it has stopped.
		notificationCountSeter = new INotificationCountSeter() {
			@Override
			public void setValue(int count) {
				setNotificationCount(count);
			}
		};
		
		// Replays the stored count so that a newly shown screen matches the others.
		setNotificationCount(countNotification); //initalize for first load

		super.onStart();
	}

	private class SetNotifyCountRunnable implements Runnable {
		private int notifyCount;
		public void setCountValue(int notifyCount){
			this.notifyCount = notifyCount;
		}
		
		@Override
		public void run() {
			// A count of zero or below hides the badge and a positive count shows it; the number
			// text is set in both cases.
			if (notifyCount>0) {
				if (layoutNotification.getVisibility() != View.VISIBLE) {
					layoutNotification.setVisibility(View.VISIBLE);
				}
			} else {
				if (layoutNotification.getVisibility() != View.GONE) {
					layoutNotification.setVisibility(View.GONE);
				}
			}

			txtNotifyNumber.setText(String.valueOf(notifyCount));
		}
	}

}
