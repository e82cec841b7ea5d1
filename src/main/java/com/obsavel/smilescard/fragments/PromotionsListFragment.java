/*
 * Shows the promotions for the logged-in card, grouped under section headers, with an optional
 * banner that opens its link in a browser. afterViews sets up the list and adapter, disables
 * pull-to-refresh, and queues loadDataProcess. That method fetches the promotions and then the
 * banner on a background thread and feeds the results to the UI-thread methods. At its end it
 * re-enables pull, and later pulls repeat the same load. A tap on a row, or a pending id left by
 * newInstance, pushes a PromotionDetailFragment. The static newsID is shared by every instance.
 */
package com.obsavel.smilescard.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.SCTabsBaseActivity;
import com.obsavel.smilescard.adapters.items.DescriptionItem;
import com.obsavel.smilescard.adapters.items.PromotionItem;
import com.obsavel.smilescard.adapters.items.SeparatorItem;
import com.obsavel.smilescard.helpers.AccountHelper;
import com.obsavel.smilescard.helpers.PromotionHelper;
import com.obsavel.smilescard.helpers.SearchHelper;
import com.obsavel.smilescard.models.Banner;
import com.obsavel.smilescard.models.Promotion;
import com.obsavel.smilescard.utilities.KeyedList;
import com.obsavel.smilescard.utilities.PromotionGroupCollection;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

import greendroid.widget.ItemAdapter;

import java.util.ArrayList;

@EFragment(R.layout.sc_fragment_promotions_list)
public class PromotionsListFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, OnBackPressedListener {

	// id of a promotion to open right after the list is shown
	private static long newsID=0;

	// class variable
	private SCTabsBaseActivity activity;

	@ViewById(R.id.sc_fragment_promotions_list_progressBar)
	ProgressBar progressBar;

	@ViewById(R.id.sc_fragment_promotions_list_listView)
	PullToRefreshListView listView;

	@ViewById(R.id.sc_fragment_promotion_image)
	ImageView promotionImage;

	private ItemAdapter adapter;

	private PromotionHelper prmHelper;
	
	/**
	 * URL that a banner click opens. The empty string means no link, and it is set only when a
	 * non-blank banner image arrives.
	 */
	private String bannerLink="";

	/**
	 * Get instance of promotion list fragment
	 */
	public static PromotionsListFragment_ newInstance(long idNews) {

		// Stored statically because no instance exists yet. afterViews reads it and clears it. For
		// example, newInstance(42) makes the next afterViews push the detail for 42 and then reset
		// the id to 0.
		newsID=idNews;
		return new PromotionsListFragment_();
	}

	/**
	 * After view injected
	 */
	@AfterViews
	void afterViews() {

		// The host must be an SCTabsBaseActivity. Otherwise this cast throws.
		activity = (SCTabsBaseActivity) getActivity();

		prmHelper = new PromotionHelper(activity.getApplicationContext());

		// set pull to refresh event
		listView.setOnRefreshListener(this);

		// set onItemClick event
		listView.setOnItemClickListener(this);
		
		// Pull is off until the first load finishes. The enablePullToRefresh call at the end of
		// loadDataProcess turns it back on.
		disnablePullToRefresh();

		adapter = new ItemAdapter(activity.getApplicationContext());

		listView.setAdapter(adapter);

		// Only queues the load, so the detail pushed below opens while the list is still loading
		// behind it.
		loadDataProcess();
		
		if (newsID!=0){
			// Passes 1 so the detail shows the promo-code panel whatever the promotion's own flag
			// says.
			activity.pushFragments("promotion", PromotionDetailFragment.newInstance(newsID, 1), true, false);
			newsID=0;
		}

	}

	@UiThread
	void showToast(int resId) {
		// Hides the progress bar and ends any running pull refresh before the toast, so a failed
		// load still leaves the list usable.
		hidenLoading();
		Toast.makeText(activity.getApplicationContext(), resId,
				Toast.LENGTH_LONG).show();
	}

	@UiThread
	void disnablePullToRefresh() {
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@UiThread
	void enablePullToRefresh() {
		// Changes the mode only when it is DISABLED, so a mode that is already enabled is left as
		// it is.
		if (listView.getMode() == PullToRefreshBase.Mode.DISABLED)
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Background
	public void loadDataProcess() {

		// When no account is logged in, the empty code is passed to the helper unchanged.
		String code = "";

		if (AccountHelper.isLogined()) {
			code = AccountHelper.getLoginAccount().getCardNo();
		}

		WebServiceInvoker.SoapResult result = prmHelper
				.getPromotionsByCardNo(code);
		// Check result
		if (result.getMessage() == SoapMessage.SUCCESSFULL) {
			// Parse and show data
			ArrayList<Promotion> listResult = result.toSCParser().toList(
					Promotion.class);

			displayOnViews(listResult);

		} else if (result.getMessage() == SoapMessage.CONNECT_FAILED){
			// Show notification no connection
			showToast(R.string.tqs_global_networkConnectionFailed);
		} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR){
			// Show notification parse failed
			showToast(R.string.tqs_global_parseWsResultFailed);
		} else {
			// Parameter web service return code invalid
			showToast(R.string.tqs_global_parameterWsInvalid);
		}

		// Get banner image
		SearchHelper helper = new SearchHelper(getActivity());
		// The banner is requested after the promotion call whatever that call returned. If the
		// banner result is not SUCCESSFULL, the banner is left as it was.
		WebServiceInvoker.SoapResult resultBanner = helper.getBanner();

		if (resultBanner.getMessage() == SoapMessage.SUCCESSFULL) {
			// Parse and show banner image
			Banner objBan = resultBanner.toSCParser().parse(Banner.class);
			renderBannerImage(objBan);
			
		} 
		
		// Reached after every result except an exception, which the wrapping runnable catches.
		enablePullToRefresh();

	}
	
	@Click(R.id.sc_fragment_promotion_image)
	void onBannerImageClicked(){
		// Does nothing until renderBannerImage has stored a link.
		if(!"".equals(bannerLink)){
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLink));
			startActivity(browserIntent);
		}
	}

	@UiThread
	public void renderBannerImage(Banner objBan) {
		// A banner URL that is blank after trimming hides the image. bannerLink is not touched in
		// that case, so a link from an earlier load stays clickable on the hidden view.
		if (!objBan.getBanner().trim().equals("")){
			promotionImage.setVisibility(View.VISIBLE);
			bannerLink=objBan.getLinkWebsite();
			ImageLoader.getInstance().displayImage(objBan.getBanner(), promotionImage);	
		}
		else
		{
			promotionImage.setVisibility(View.GONE);
		}
	}

	@UiThread
	public void displayOnViews(ArrayList<Promotion> data) {
		// Clear data to create new data
		adapter.setNotifyOnChange(false);
		// Notification is off so the clear and each add do not redraw the list one by one. The
		// single notifyDataSetChanged at the end refreshes it.
		adapter.clear();
		// Add data to adapter
		if (data != null && data.size() > 0) {
			// Each KeyedList in the collection becomes one separator row followed by one
			// PromotionItem per promotion.
			PromotionGroupCollection collection = new PromotionGroupCollection(
					activity.getApplicationContext(), data);
			for (KeyedList<String, Promotion> list : collection) {
				SeparatorItem sec = new SeparatorItem(list.getKey());
				// Keys "A", "P" and "V" get localized titles. Any other key gets no setTitle call
				// here.
				if (sec.text.equals("A")){
					sec.setTitle(activity.getString(R.string.sc_promo_normal));
				}else if (sec.text.equals("P")){
					sec.setTitle(activity.getString(R.string.sc_promo_pruvip));
				}else if (sec.text.equals("V")){
					sec.setTitle(activity.getString(R.string.sc_promo_vng));
				}
				adapter.add(sec);
				for (Promotion pr : list) {
					PromotionItem item = new PromotionItem(pr);
					adapter.add(item);
				}
			}
		} else {
			// A null or empty list gives a single DescriptionItem row, which onItemClick ignores.
			DescriptionItem empty = new DescriptionItem(
					activity.getString(R.string.sc_fragment_promotionList_listEmpty));
			adapter.add(empty);
		}
		hidenLoading();

		adapter.notifyDataSetChanged();
	}

	void hidenLoading() {
		if (progressBar.getVisibility() != View.GONE) {
			progressBar.setVisibility(View.GONE);
		}
		// Also ends a pull refresh, so both the first load and later pulls finish through this
		// method.
		listView.onRefreshComplete();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * After user clicked a item
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int possition, long id) {

		// the pull-to-refresh header takes position 0; the empty-list row opens nothing
		if (!(adapter.getItem(possition - 1) instanceof PromotionItem))
			return;
		// Worked example: tapping position 1 reads adapter item 0, which is a separator when data
		// exists, so the check above returns. The first promotion sits at position 2.
		PromotionItem item = (PromotionItem) adapter.getItem(possition - 1);

		Promotion model = item.getModel();

		// Passes 0 so the promo-code panel follows the promotion's own isShowCode.
		activity.pushFragments("promotion",
				PromotionDetailFragment
						.newInstance(model.getID(),0), true, true);

	}

	/**
	 * When on pull to refresh event
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Runs the same background load as the first display, including the banner request.
		loadDataProcess();
	}
}
