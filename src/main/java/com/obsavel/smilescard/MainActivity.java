/*
 * Hosts the four main tabs and acts on deep-link extras from the launching intent. onCreate can
 * jump straight to merchant search or to a promotion by id, then starts the application's
 * notification handling in the background, and onDestroy turns it off. The left button opens user
 * info or asks the user to log in. The right button opens merchant search inside the merchant tab.
 */
package com.obsavel.smilescard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.obsavel.smilescard.fragments.CategoriesOfMerchantFragment_;
import com.obsavel.smilescard.fragments.GenerateBarcodeFragment_;
import com.obsavel.smilescard.fragments.PointStatusFragment_;
import com.obsavel.smilescard.fragments.PromotionsListFragment_;
import com.obsavel.smilescard.fragments.SearchMerchantsFragment;
import com.obsavel.smilescard.fragments.SearchMerchantsFragment_;
import com.obsavel.smilescard.helpers.AccountHelper;
import com.obsavel.smilescard.helpers.DialogHelper;
import com.obsavel.smilescard.helpers.IOnClickListener;

@EActivity
public class MainActivity extends SCTabsBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent data = getIntent();
		String sNewId = data.getStringExtra("newsID");
		String gotoData = data.getStringExtra("GoTo");
		// The "GoTo" extra picks the start screen, either "SearchMerchant" or "PromoDetail"; any
		// other value, or none, keeps the default tab.
		if (gotoData != null && gotoData.equals("SearchMerchant")) {
			GoToTab(AppConstants.TAB_MERCHANT,
					SearchMerchantsFragment.newInstance(this));
		} else if(gotoData != null && gotoData.equals("PromoDetail")){
			// For PromoDetail, "newsID" must hold a decimal long, because Long.parseLong throws on
			// null or non-numeric text.
			GoToTab(AppConstants.TAB_PROMOTION,
					PromotionsListFragment_.newInstance(Long.parseLong(sNewId)));
		}
		btnLeftA.setImageResource(R.drawable.ims_ic_user_info);
		runNotify();
	}

	/**
	 * Starts the application's notification handling on a worker thread so onCreate is not held
	 * up.
	 */
	@Background
	void runNotify(){
		((SCApplication) getApplication()).runNotification();
	}
	@Override
	protected void onButtonLeftAClicked() {
		// Guests get a confirm dialog whose button leads to the login screen.
		if (AccountHelper.isLogined()) {
			Intent intent = new Intent(this, UserInfoActivity_.class);
			startActivity(intent);
		} else {
			DialogHelper dialog = new DialogHelper(this);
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

	@Override
	protected void addTabs() {
		// Tabs are added in this order under AppConstants tags, which GoToTab and the tag check in
		// onButtonRightClicked rely on.
		addTab(AppConstants.TAB_QR_CODE, R.string.tab_title_qr_code,
				R.drawable.sc_ic_qr, GenerateBarcodeFragment_.class);
		addTab(AppConstants.TAB_PROMOTION, R.string.tab_title_promotion,
				R.drawable.ims_ic_promotion, PromotionsListFragment_.class);
		addTab(AppConstants.TAB_MERCHANT, R.string.tab_title_merchant,
				R.drawable.ims_ic_merchant,
				CategoriesOfMerchantFragment_.class);
		addTab(AppConstants.TAB_POINT_STATUS, R.string.tab_title_point_status,
				R.drawable.ims_ic_point, PointStatusFragment_.class);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.sc_merchants_around_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		case R.id.sc_menu_google_legal_notices:
			// Shows the Google Play services open-source license text in a plain dialog.
			String LicenseInfo = GooglePlayServicesUtil
					.getOpenSourceSoftwareLicenseInfo(this);
			AlertDialog.Builder LicenseDialog = new AlertDialog.Builder(
					MainActivity.this);
			LicenseDialog.setTitle("Legal Notices");
			LicenseDialog.setMessage(LicenseInfo);
			LicenseDialog.show();
			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	@Override
	protected void onButtonRightClicked() {

		// Does nothing while the search view is already shown.
		if(!(inSearchView)){

			ActionBar.Tab currentTab = getSupportActionBar().getSelectedTab();
			// "merchant" equals AppConstants.TAB_MERCHANT. From any other tab this switches to the
			// merchant tab with search; on the merchant tab it pushes search onto that tab.
			if (!currentTab.getTag().equals("merchant")) {
				GoToTab(AppConstants.TAB_MERCHANT,
						SearchMerchantsFragment_.newInstance(this));
			} else {
				pushFragments("merchant", SearchMerchantsFragment_.newInstance(this), true, true);
			}

		}

	}

	@Override
	protected void onDestroy() {
		((SCApplication) getApplication()).deactiveNotification();
		super.onDestroy();
	}
}
