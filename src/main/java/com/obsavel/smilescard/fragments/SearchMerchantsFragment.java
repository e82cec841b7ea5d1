/*
 * Screen for merchant search filters: a keyword box and three spinners for category, province and
 * district, each starting with a default item whose tag is null. After views are bound, the
 * adapters are seeded, and categories and provinces are fetched in the background. Picking a
 * province fetches its districts, while picking the default province resets the district list.
 * Each load shows the progress bar and disables the spinners and the search button, then
 * re-enables them at the end. The search click collects the keyword and the tags of the
 * non-default choices into searchParams and pushes a result fragment on the host tab activity.
 */
package com.obsavel.smilescard.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemSelect;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.SCTabsBaseActivity;
import com.obsavel.smilescard.adapters.items.SpinnerItem;
import com.obsavel.smilescard.helpers.MerchantHelper;
import com.obsavel.smilescard.helpers.SearchHelper;
import com.obsavel.smilescard.models.District;
import com.obsavel.smilescard.models.MerchantCategory;
import com.obsavel.smilescard.models.Province;
import com.obsavel.smilescard.utilities.StringUtilities;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

import greendroid.widget.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.sc_search_merchants)
public class SearchMerchantsFragment extends SherlockFragment implements
		OnBackPressedListener
{

	/**
	 * Static and set only by newInstance. ShowMessage and the search click use the fragment's own
	 * activity instead, which is the live one after the activity is recreated.
	 */
	private static Activity mActivity;

	@ViewById(R.id.sc_selectCategorySpinner)
	Spinner spSelectCategory;
	@ViewById(R.id.sc_selectCitySpinner)
	Spinner spSelectCity;
	@ViewById(R.id.sc_selectDistrictSpinner)
	Spinner spSelectDistrict;
	@ViewById(R.id.btnSearchMerchant)
	Button btnSearch;
	@ViewById(R.id.sc_filter_loading_progress)
	ProgressBar progressBar;

	@ViewById(R.id.sc_searchQuery)
	EditText searchTextBox;

	/**
	 * Position 0 of each adapter holds the default item with a null tag; the search click treats a
	 * null tag as no filter.
	 */
	private ItemAdapter catAdapter;
	private ItemAdapter cityAdapter;
	private ItemAdapter districtAdapter;

	/**
	 * Replaced with an empty Bundle on every onResume and filled by the search click.
	 */
	private Bundle searchParams;

	public static SearchMerchantsFragment_ newInstance(Activity activity) {
		mActivity = activity;
		return new SearchMerchantsFragment_();
	}

	@Override
	public void onResume() {
		super.onResume();
		searchParams = new Bundle();
	}

	@AfterViews
	void afterView() {
		initAdapters();
		loadCategories();
		loadProvinces();
	}

	/**
	 * Seeds each spinner with its default item (null tag) and selects it.
	 */
	void initAdapters() {
		catAdapter = new ItemAdapter(getActivity());
		SpinnerItem catDefault = new SpinnerItem(null, this.getSherlockActivity()
				.getString(R.string.sc_default_empty_category_item));
		catAdapter.add(catDefault);
		spSelectCategory.setAdapter(catAdapter);
		spSelectCategory.setSelection(0);
		// Add list item for City Spinner
		cityAdapter = new ItemAdapter(getActivity());
		SpinnerItem cityDefault = new SpinnerItem(null, this.getSherlockActivity()
				.getString(R.string.sc_default_empty_province));
		cityAdapter.add(cityDefault);
		spSelectCity.setAdapter(cityAdapter);
		spSelectCity.setSelection(0);
		// Add list item for District Spinner
		districtAdapter = new ItemAdapter(getActivity());
		SpinnerItem districtDefault = new SpinnerItem(null, this.getSherlockActivity()
				.getString(R.string.sc_default_empty_district));
		districtAdapter.add(districtDefault);
		spSelectDistrict.setAdapter(districtAdapter);
		spSelectDistrict.setSelection(0);
	}

	/**
	 * Clears every district and re-adds only the default, so the previous province's districts are
	 * gone.
	 */
	void resetDistrictAdapter() {
		districtAdapter.clear();
		SpinnerItem districtDefault = new SpinnerItem(null,
				this.getSherlockActivity()
						.getString(R.string.sc_default_empty_district));
		districtAdapter.add(districtDefault);
		spSelectDistrict.setSelection(0);
	}

	/**
	 * A null tag marks the default province, which clears the districts. Any other tag is the
	 * province ID string set in renderProvincesItems and is used to fetch that province's
	 * districts.
	 */
	@ItemSelect(R.id.sc_selectCitySpinner)
	void onProvincesSelected(boolean selected, int position) {
		if (selected) {
			
			SpinnerItem item = (SpinnerItem) cityAdapter.getItem(position);
			if (item.getTag() != null) {
				String id = (String) item.getTag();
				this.loadDistricts(id);
			}
			else
				resetDistrictAdapter();			
		}
	}

	/**
	 * Unlike the province and district loads, the call is wrapped in try/catch, so an exception
	 * still reaches hideProgressBar and unblockUi.
	 */
	@Background
	void loadCategories() {
		showProgressBar();
		blockUi();
		MerchantHelper helper = new MerchantHelper(getActivity());
		try {
			WebServiceInvoker.SoapResult result = helper.getMerchantCategories();
			if (result.getMessage() == SoapMessage.SUCCESSFULL) {
				List<MerchantCategory> categories = result.toSCParser().toList(
						MerchantCategory.class);
				renderCategoryItems(categories);
			} else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
				ShowMessage(R.string.tqs_global_networkConnectionFailed);
			} else if (result.getMessage() == SoapMessage.PARAMETER_INVALID) {
				ShowMessage(R.string.tqs_global_parameterWsInvalid);
			} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
				ShowMessage(R.string.tqs_global_parseWsResultFailed);
			} else {
				ShowMessage(R.string.tqs_global_error);
			}
		} catch (Exception e) {
			ShowMessage(R.string.tqs_global_error);
			e.printStackTrace();
		}
		hideProgressBar();

		unblockUi();
	}

	/**
	 * A null list leaves the spinner unchanged. Change notification is off while adding, so the
	 * spinner refreshes once at the end.
	 */
	@UiThread
	void renderCategoryItems(List<MerchantCategory> categories) {
		if (categories == null)
			return;
		catAdapter.setNotifyOnChange(false);
		for (MerchantCategory cat : categories) {
			SpinnerItem item = new SpinnerItem(cat.getCategoryID(),
					cat.getCategoryName());
			catAdapter.add(item);
		}
		catAdapter.notifyDataSetChanged();
		catAdapter.setNotifyOnChange(true);
	}

	/**
	 * Loads the province list and appends it after the default item. It has no catch, so an
	 * exception skips hideProgressBar and unblockUi.
	 */
	@Background
	void loadProvinces() {
		showProgressBar();
		blockUi();
		SearchHelper helper = new SearchHelper(getActivity());
		WebServiceInvoker.SoapResult result = helper.getProvinces();
		if (result.getMessage() == SoapMessage.SUCCESSFULL) {
			ArrayList<Province> list = result.toSCParser().toList(Province.class);
			renderProvincesItems(list);
		} else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
			ShowMessage(R.string.tqs_global_networkConnectionFailed);
		} else if (result.getMessage() == SoapMessage.PARAMETER_INVALID) {
			ShowMessage(R.string.tqs_global_parameterWsInvalid);
		} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
			ShowMessage(R.string.tqs_global_parseWsResultFailed);
		} else {
			ShowMessage(R.string.tqs_global_error);
		}
		hideProgressBar();
		unblockUi();
	}

	@UiThread
	void renderProvincesItems(List<Province> provinces) {
		if (provinces == null)
			return;
		cityAdapter.setNotifyOnChange(false);
		for (Province province : provinces) {
			SpinnerItem item = new SpinnerItem(province.getProvinceID(),
					province.getProvinceName());
			cityAdapter.add(item);
		}
		cityAdapter.notifyDataSetChanged();
		cityAdapter.setNotifyOnChange(true);
	}

	/**
	 * The id is the tag of the selected province item.
	 */
	@Background
	void loadDistricts(String id) {
		showProgressBar();
		blockUi();
		SearchHelper helper = new SearchHelper(getActivity());
		WebServiceInvoker.SoapResult result = helper.getDistricts(id);
		if (result.getMessage() == SoapMessage.SUCCESSFULL) {
			ArrayList<District> list = result.toSCParser().toList(District.class);
			renderDistrictItems(list);
		} else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
			ShowMessage(R.string.tqs_global_networkConnectionFailed);
		} else if (result.getMessage() == SoapMessage.PARAMETER_INVALID) {
			ShowMessage(R.string.tqs_global_parameterWsInvalid);
		} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
			ShowMessage(R.string.tqs_global_parseWsResultFailed);
		} else {
			ShowMessage(R.string.tqs_global_error);
		}
		hideProgressBar();
		unblockUi();
	}

	@UiThread
	void renderDistrictItems(ArrayList<District> districts) {
		if (districts == null)
			return;
		districtAdapter.setNotifyOnChange(false);
		resetDistrictAdapter();
		for (District district : districts) {
			SpinnerItem item = new SpinnerItem(district.getDistrictID(),
					district.getDistrictName());
			districtAdapter.add(item);
		}
		districtAdapter.notifyDataSetChanged();
		districtAdapter.setNotifyOnChange(true);
	}

	@Click(R.id.btnSearchMerchant)
	void buttonSearchClicked(View view) {
		// Spaces are trimmed, so a keyword of "   " is stored as "". KeyWord is always set, while
		// the three ID keys are set only for non-default choices.
		String keyword = searchTextBox.getText().toString().trim();
		
		if(StringUtilities.IsNullOrEmpty(keyword))
			searchParams.putString("KeyWord", "");
		else
			searchParams.putString("KeyWord", keyword);
		
		// Each spinner holds at least its default item, so getSelectedItem yields a SpinnerItem
		// here.
		Object catSelected = ( (SpinnerItem) spSelectCategory.getSelectedItem() ).getTag();
		Object provinceSelected =  ((SpinnerItem) spSelectCity.getSelectedItem() ).getTag();
		Object districtSelected = ((SpinnerItem) spSelectDistrict.getSelectedItem() ).getTag();

		if (catSelected != null)
			searchParams.putString("CategoryID", catSelected.toString());
		if (provinceSelected != null)
			searchParams.putString("ProvinceID", provinceSelected.toString());
		if (districtSelected != null)
			searchParams.putString("DistrictID", districtSelected.toString());

		// The activity must be an SCTabsBaseActivity.
		SCTabsBaseActivity tabActivity = (SCTabsBaseActivity) getActivity();
		SearchResultLevel1Fragment_ frag = SearchResultLevel1Fragment
				.newInstance(searchParams);
		// The Bundle object itself is handed to the result fragment; onResume replaces the field
		// rather than clearing it.
		tabActivity.pushFragments("merchant", frag, true, true);

	}

	/**
	 * Uses the fragment's current activity, both for resources and for the toast.
	 */
	@UiThread
	public void ShowMessage(int resId) {
		Resources res = getActivity().getResources();
		Toast.makeText(getActivity(), res.getString(resId), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * All three flags are set, so a disabled view can neither take focus nor receive clicks.
	 */
	void enableView(View view, boolean enabled) {
		view.setFocusable(enabled);
		view.setClickable(enabled);
		view.setEnabled(enabled);
	}

	@UiThread
	void blockUi() {
		// Input is locked while a load runs, so the search cannot use half-filled spinners.
		enableView(spSelectCategory, false);
		enableView(spSelectCity, false);
		enableView(spSelectDistrict, false);
		enableView(btnSearch, false);
	}

	@UiThread
	void unblockUi() {
		enableView(spSelectCategory, true);
		enableView(spSelectCity, true);
		enableView(spSelectDistrict, true);
		enableView(btnSearch, true);
	}

	@UiThread
	void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@UiThread
	void hideProgressBar() {
		// GONE also frees the bar's layout space, unlike INVISIBLE.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean onBackPressed() {		
		return false;
	}

}
