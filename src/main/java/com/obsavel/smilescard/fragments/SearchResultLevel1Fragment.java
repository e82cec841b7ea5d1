/*
 * Shows the first level of a merchant search: the merchants that match a keyword, category,
 * province and district. After the views are bound, afterView sets up an ItemAdapter and starts
 * searchMerchantByKeyWord. That method calls the web service through MerchantHelper, groups the
 * returned rows by merchant into a map stored on the activity, then fills the list or shows a
 * no-result row. Tapping a merchant opens SearchResultLevel2Fragment, which reads that merchant's
 * outlets back from the same activity map.
 */
package com.obsavel.smilescard.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.SCTabsBaseActivity;
import com.obsavel.smilescard.adapters.items.DescriptionItem;
import com.obsavel.smilescard.adapters.items.MerchantItem;
import com.obsavel.smilescard.helpers.MerchantHelper;
import com.obsavel.smilescard.models.Merchant;
import com.obsavel.smilescard.models.MerchantAndOutletModel;
import com.obsavel.smilescard.models.OutletOfMerchant;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

import greendroid.widget.ItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@EFragment(value = R.layout.sc_search_result)
public class SearchResultLevel1Fragment extends SherlockFragment implements OnBackPressedListener {

	SCTabsBaseActivity activity;
	
	private ItemAdapter adapter;

	/**
	 * Reads the four search values from params, where a missing key gives null. They are stored as
	 * instance fields, not as fragment arguments.
	 */
	public static SearchResultLevel1Fragment_ newInstance(Bundle params) {
		SearchResultLevel1Fragment_ instance = new SearchResultLevel1Fragment_();
		instance.keyWord = params.getString("KeyWord");
		instance.selectedCat = params.getString("CategoryID");
		instance.selectedProvince = params.getString("ProvinceID");
		instance.selectedDistrict = params.getString("DistrictID");
		return instance;
	}
	
	@ViewById(android.R.id.progress)
	ProgressBar progressBar;

	@ViewById(R.id.sc_search_result_list_view)
	ListView listView;
	
	protected String keyWord;
	protected String selectedCat;
	protected String selectedProvince;
	protected String selectedDistrict;

	@AfterViews
	void afterView() {
		activity = (SCTabsBaseActivity) getActivity();
		adapter = new ItemAdapter(getActivity());
		// Auto-notify is off, so each render method must call notifyDataSetChanged itself after
		// changing rows.
		adapter.setNotifyOnChange(false);
		listView.setAdapter(adapter);

		// Uses the fields that newInstance filled in.
		searchMerchantByKeyWord(keyWord, selectedCat, selectedProvince, selectedDistrict);
	}

	@Background
	void searchMerchantByKeyWord(String keyWord, String selectedCategory, String selectedProvince, String selectedDistrict) {
		showProgressBar();
		MerchantHelper helper = new MerchantHelper(activity);
		try {
			WebServiceInvoker.SoapResult result = helper.searchMerchans(keyWord, selectedCategory, selectedProvince, selectedDistrict);
			// Status values are compared by reference. Each known failure shows its own message
			// and then the no-result row; any other status gets the generic message.
			if (result.getMessage() == SoapMessage.SUCCESSFULL) {
				List<MerchantAndOutletModel> lists = result.toSCParser().toList(MerchantAndOutletModel.class);
				if (lists != null && lists.size() > 0) {
					// Grouping depends on Merchant's equals and hashCode. Rows A/x, A/y, B/z
					// become {A:[x, y], B:[z]}, which the list shows as two merchant rows.
					HashMap<Merchant, ArrayList<OutletOfMerchant>> groups = new HashMap<Merchant, ArrayList<OutletOfMerchant>>();

					for (MerchantAndOutletModel item : lists) {
						Merchant merchant = item.toMerchant();
						if (!groups.containsKey(merchant))
							groups.put(merchant, new ArrayList<OutletOfMerchant>());
						groups.get(merchant).add(item.toOutlet());
					}

					// Stored on the activity before rendering, because renderListSearchResult and
					// SearchResultLevel2Fragment both read the map from there.
					activity.setSearchResults(groups);
					renderListSearchResult();
				} else {
					renderNoSearchResult();
				}

			} else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
				ShowMessage(R.string.tqs_global_networkConnectionFailed);
				renderNoSearchResult();
			} else if (result.getMessage() == SoapMessage.PARAMETER_INVALID) {
				ShowMessage(R.string.tqs_global_parameterWsInvalid);
				renderNoSearchResult();
			} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
				ShowMessage(R.string.tqs_global_parseWsResultFailed);
				renderNoSearchResult();
			} else {
				ShowMessage(R.string.tqs_global_error);
				renderNoSearchResult();
			}
		} catch (Exception e) {
			// Any exception, parsing included, shows the generic message. hideProgressBar below
			// still runs because it sits outside the try.
			ShowMessage(R.string.tqs_global_error);
			e.printStackTrace();
		}
		hideProgressBar();
	}

	@UiThread
	void renderListSearchResult() {
		HashMap<Merchant, ArrayList<OutletOfMerchant>> results = activity.getSearchResults();
		Set<Merchant> keys = results.keySet();
		// Rows follow HashMap key order, not the order the service returned them. They are
		// appended to whatever the adapter already holds.
		for (Merchant merchant : keys) {
			MerchantItem item = new MerchantItem(merchant);
			adapter.add(item);
		}
		adapter.notifyDataSetChanged();
	}
	
	@UiThread
	void renderNoSearchResult() {
		// Clears first so the description row is the only item shown.
		adapter.clear();
		adapter.add(new DescriptionItem(getString(R.string.sc_no_search_result)));
		adapter.notifyDataSetChanged();
	}

	@ItemClick(R.id.sc_search_result_list_view)
	void merchantItemClick(int position) {
		// The no-result row opens nothing.
		if (!(adapter.getItem(position) instanceof MerchantItem))
			return;
		MerchantItem item = (MerchantItem) adapter.getItem(position);
		Merchant merchant = item.getModel();

		// This Merchant becomes the lookup key into the activity's map on the next level, so it
		// must equal a key stored by setSearchResults.
		SearchResultLevel2Fragment_ f = SearchResultLevel2Fragment.newInstance(merchant);
		activity.pushFragments("merchant", f, true, true);
	}

	@UiThread
	public void ShowMessage(int resId) {
		Resources res = activity.getResources();
		// Uses the activity field for resources and context, so afterView must already have set
		// it.
		Toast.makeText(activity, res.getString(resId), Toast.LENGTH_LONG).show();
	}

	@UiThread
	void showProgressBar() {
		// Swaps the list for the spinner while the search runs; hideProgressBar reverses both.
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	@UiThread
	void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

}
