/*
 * Shows the outlets of one merchant chosen on the first search level. afterView sets up an
 * ItemAdapter on the list. renderOutletsList then looks the merchant up in the search-result map
 * that SearchResultLevel1Fragment stored on the activity, adding one row per outlet.
 */
package com.obsavel.smilescard.fragments;

import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.SCTabsBaseActivity;
import com.obsavel.smilescard.adapters.items.DescriptionItem;
import com.obsavel.smilescard.adapters.items.OutletSearchResultItem;
import com.obsavel.smilescard.models.Merchant;
import com.obsavel.smilescard.models.OutletOfMerchant;

import greendroid.widget.ItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

@EFragment(value = R.layout.sc_search_result)
public class SearchResultLevel2Fragment extends SherlockFragment implements OnBackPressedListener {

	private SCTabsBaseActivity activity;
	private ItemAdapter adapter;

	public static SearchResultLevel2Fragment_ newInstance(Merchant merchant) {
		SearchResultLevel2Fragment_ instance = new SearchResultLevel2Fragment_();
		// Used as the key into the activity's map, so it must equal a key stored there.
		instance.merchant = merchant;
		return instance;
	}
	@ViewById(android.R.id.progress)
	ProgressBar progressBar;
	@ViewById(R.id.sc_search_result_list_view)
	ListView listView;
	protected Merchant merchant;

	@AfterViews
	void afterView() {
		activity = (SCTabsBaseActivity) getActivity();
		adapter = new ItemAdapter(getActivity());
		adapter.setNotifyOnChange(false);
		listView.setAdapter(adapter);
		renderOutletsList();
	}

	void renderOutletsList() {
		HashMap<Merchant, ArrayList<OutletOfMerchant>> searchResults = activity.getSearchResults();
		// With no stored results nothing is added and the list stays empty. A merchant missing
		// from the map gets a single not-found row instead.
		if (searchResults != null) {
			ArrayList<OutletOfMerchant> outlets = searchResults.get(merchant);
			if(outlets != null) {
				for (OutletOfMerchant outlet : outlets) {
					OutletSearchResultItem item = new OutletSearchResultItem(outlet);
					adapter.add(item);
				}
				// Needed because auto-notify was switched off in afterView.
				adapter.notifyDataSetChanged();
			} else {
				DescriptionItem empty = new DescriptionItem(activity.getString(R.string.search_not_found_result));
				adapter.add(empty);
			}

		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

}
