/*
 * Loads the merchants of one category from the web service and lists them, opening a merchant's
 * detail when its row is tapped. afterViews runs once the views are bound. It builds an empty
 * ItemAdapter, turns pull-to-refresh off and starts loadDataProcess, which MerchantListFragment_
 * runs off the main thread while the view-updating methods it calls are posted back through a
 * Handler. A successful result replaces the adapter contents, and any other result shows a toast.
 * In every case pull-to-refresh is then turned on, so a pull reruns the same load.
 */
package com.obsavel.smilescard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavel.smilescard.MerchantsAroundActivity_;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.SCTabsBaseActivity;
import com.obsavel.smilescard.adapters.items.DescriptionItem;
import com.obsavel.smilescard.adapters.items.MerchantItem;
import com.obsavel.smilescard.helpers.MerchantHelper;
import com.obsavel.smilescard.models.Merchant;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

import greendroid.widget.ItemAdapter;

import java.util.ArrayList;

@EFragment(R.layout.sc_fragment_merchants_list)
public class MerchantListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, OnBackPressedListener {
	
	/**
	 * Holds MerchantItem rows, or a single DescriptionItem when the result is empty.
	 */
	ItemAdapter adapter;
	
	String categoryId;
	
	@ViewById(R.id.sc_activity_merchantsList_listView)
	PullToRefreshListView listView;

	@ViewById(R.id.sc_fragment_merchantsList_progressBar)
	ProgressBar progressBar;
	
	SCTabsBaseActivity activity;
	
	MerchantHelper merchantHelper;
	
	/**
	 * categoryId is a field. onSaveInstanceState keeps it under "CategoryID", and onCreate
	 * restores it before the views, whose afterViews starts the load, are made.
	 */
	public static MerchantListFragment_ newInstance(String categoryId) {
		MerchantListFragment_ instance = new MerchantListFragment_();
		instance.categoryId = categoryId;
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			categoryId = savedInstanceState.getString("CategoryID");
		}
	}
	
	@AfterViews
	public void afterViews() {
		activity = (SCTabsBaseActivity) getActivity();
		
		merchantHelper = new MerchantHelper(activity.getApplicationContext());
		
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		
		// Pulling stays off until the first load ends, so a pull cannot start a second load while
		// that one runs.
		disnablePullToRefresh();
		
		adapter = new ItemAdapter(activity.getApplicationContext());
		listView.setAdapter(adapter);
		
		loadDataProcess();
		
	}
	
	@UiThread
	void disnablePullToRefresh() {
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	@UiThread
	void enablePullToRefresh() {
		// Only leaves DISABLED, so a mode already set to something else is kept.
		if (listView.getMode() == PullToRefreshBase.Mode.DISABLED) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
	@Background
	public void loadDataProcess() {
		WebServiceInvoker.SoapResult result = merchantHelper.getListMerchantByCategoryId(categoryId);
		// On success the result is parsed into Merchant objects before being shown.
		if (result.getMessage() == SoapMessage.SUCCESSFULL) {
			ArrayList<Merchant> listResult = result.toSCParser().toList(Merchant.class);
			displayOnViews(listResult);
		}
		else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
			showToast(R.string.tqs_global_networkConnectionFailed);
		}
		else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
			showToast(R.string.tqs_global_parseWsResultFailed);
		}
		else {
			// Any other message, including ones not listed above, shows the invalid-parameter
			// text.
			showToast(R.string.tqs_global_parameterWsInvalid);
		}
		// Runs after success and failure alike, so a failed first load can be retried by pulling.
		enablePullToRefresh();
	}
	
	@UiThread
	void displayOnViews(ArrayList<Merchant> data) {
		// Notifications stay off while clearing and refilling, so the list redraws once at the
		// end.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		
		if (data != null  && data.size() > 0) {
			for (Merchant merchant : data) {
				MerchantItem item = new MerchantItem(merchant);
				adapter.add(item);
			}
		}
		else {
			// Placeholder row; onItemClick ignores it because it is not a MerchantItem.
			DescriptionItem empty = new DescriptionItem(activity.getString(R.string.sc_fragment_merchantList_listEmpty));
			adapter.add(empty);
		}
		
		hidenLoading();
		
		adapter.notifyDataSetChanged();
	}
	
	@UiThread
	void showToast(int resId) {
		hidenLoading();
		
		Toast.makeText(activity.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Not posted itself; it is called only from displayOnViews and showToast, which already run on
	 * the main thread. onRefreshComplete ends the pull spinner after a refresh.
	 */
	void hidenLoading() {
		if (progressBar.getVisibility() != View.GONE) {
			progressBar.setVisibility(View.GONE);
		}
		listView.onRefreshComplete();
	}

	@Click(R.id.sc_go_to_outlets_around)
	void btnGoAroundMerchantsMapClicked() {
		Intent intent = new Intent(activity.getApplicationContext(), MerchantsAroundActivity_.class);
		activity.startActivity(intent);
	}
	
	@Override
	public boolean onBackPressed() {
		// Always answers false, whatever the screen state.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adpterView, View view, int position, long id) {
		// the pull-to-refresh header takes position 0; the empty-list row opens nothing
		if (!(adapter.getItem(position-1) instanceof MerchantItem))
			return;
		// Tapping position 1 gives adapter item 0.
		MerchantItem item = (MerchantItem) adapter.getItem(position-1);
		Merchant merchant = item.getModel();
		activity.pushFragments("merchant", MerchantDetailFragment.newInstance(merchant), true, true);	
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadDataProcess();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate, before afterViews uses it for the load.
		outState.putString("CategoryID", categoryId);
	}
	
}
