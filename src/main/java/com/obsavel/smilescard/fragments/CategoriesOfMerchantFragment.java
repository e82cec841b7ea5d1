/*
 * Shows merchant categories in a grid and opens a category's merchant list when one is tapped.
 * After the views are injected, afterView hides the grid, shows the progress bar and starts loader
 * 1. onLoadFinished turns each category into an adapter item and swaps the progress bar for the
 * grid. A tap pushes a merchant list fragment onto the host tab activity, and a separate button
 * starts the nearby-merchants activity.
 */
package com.obsavel.smilescard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavel.smilescard.MerchantsAroundActivity_;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.SCTabsBaseActivity;
import com.obsavel.smilescard.adapters.items.MerchantCategoryItem;
import com.obsavel.smilescard.loaders.MerchantCategoriesLoader;
import com.obsavel.smilescard.models.MerchantCategory;

import greendroid.widget.ItemAdapter;

import java.util.List;

@EFragment
public class CategoriesOfMerchantFragment extends SherlockFragment
        implements LoaderManager.LoaderCallbacks<List<MerchantCategory>>, OnBackPressedListener {

    /**
     * Created in afterView; the loader callbacks and the click handler use it, so they rely on
     * afterView having run first.
     */
    ItemAdapter mAdapter;
    /**
     * The host activity is cast in afterView, so hosting this fragment in any other activity type
     * throws ClassCastException there.
     */
    SCTabsBaseActivity activity = null;

    @ViewById(R.id.sc_categories_of_merchant_gridview)
    GridView gridView;
    @ViewById(R.id.sc_progress_bar)
    ProgressBar progressBar;
    @ViewById(R.id.sc_empty_list)
    TextView tvEmpty;

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    @AfterViews
    void afterView() {
        activity = (SCTabsBaseActivity) getActivity();

        mAdapter = new ItemAdapter(getActivity());
        gridView.setAdapter(mAdapter);

        showGrid(false);
        showProgressBar(true);
        getLoaderManager().initLoader(1, null, this);
    }

    /**
     * The null checks let these helpers be called before the views have been injected.
     */
    void showGrid(boolean show) {
        if (gridView != null) {
            gridView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    void showProgressBar(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    void showEmptyTextView(boolean show) {
        if (tvEmpty != null) {
            tvEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sc_categories_of_merchant, container, false);
    }

    @Override
    public Loader<List<MerchantCategory>> onCreateLoader(int id, Bundle args) {
        return new MerchantCategoriesLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<MerchantCategory>> loader, List<MerchantCategory> data) {
        if (data != null) {
            // Notification is switched off during the bulk add, so the grid is refreshed once by
            // the explicit notifyDataSetChanged rather than once per category.
            mAdapter.setNotifyOnChange(false);
            for (MerchantCategory cat : data) {
                MerchantCategoryItem item = new MerchantCategoryItem(cat);
                mAdapter.add(item);
            }
            mAdapter.setNotifyOnChange(true);
            mAdapter.notifyDataSetChanged();
            showEmptyTextView(false);
        } else {
            showEmptyTextView(true);
        }

        showGrid(true);
        showProgressBar(false);
    }

    @Override
    public void onLoaderReset(Loader<List<MerchantCategory>> loader) {
        // Drops the items built from the data the loader is releasing.
        mAdapter.clear();
    }

    @ItemClick(R.id.sc_categories_of_merchant_gridview)
    void onGridViewItemClick(int index) {
        // The tapped position indexes the adapter directly, and each item is a
        // MerchantCategoryItem because onLoadFinished adds only that type.
        MerchantCategoryItem catItem = (MerchantCategoryItem) mAdapter.getItem(index);
        MerchantListFragment_ listFragment = MerchantListFragment_.newInstance(catItem.getCategory().getCategoryID());
        activity.pushFragments("merchant", listFragment, true, true);
    }

    @Click(R.id.sc_categories_of_merchant_btnMerchants)
    void btnSearchOutletsAround() {
        // Unlike a category tap, this leaves the tab's fragment stack and starts a separate
        // activity.
        Intent intent = new Intent(activity.getApplicationContext(), MerchantsAroundActivity_.class);
        activity.startActivity(intent);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
