/*
 * Subclass of CategoriesOfMerchantFragment that binds the grid, the progress bar and the
 * empty-list text once the fragment's view exists. It then hooks the button and grid-item clicks
 * and calls afterView. onCreateView stores the superclass's view in contentView_, and findViewById
 * searches only that view. Lookups made before onCreateView therefore return null.
 */
package com.obsavel.smilescard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsavel.smilescard.R;

public final class CategoriesOfMerchantFragment_ extends CategoriesOfMerchantFragment {
	private View contentView_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	private void init_(Bundle savedInstanceState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No layout is inflated here; if the superclass returns null, contentView_ stays null and
		// every lookup gives null.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onViewCreated comes after onCreateView, so contentView_ is already set when binding
		// runs.
		afterSetContentView_();
	}

	private void afterSetContentView_() {
		gridView = (GridView) findViewById(R.id.sc_categories_of_merchant_gridview);
		progressBar = (ProgressBar) findViewById(R.id.sc_progress_bar);
		tvEmpty = (TextView) findViewById(R.id.sc_empty_list);
		{
			View view = findViewById(R.id.sc_categories_of_merchant_btnMerchants);
			// A layout without this button is skipped rather than failing.
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CategoriesOfMerchantFragment_.this.btnSearchOutletsAround();
					}
				});
			}
		}
		{
			// Same view as gridView; the listener passes only the position on to
			// onGridViewItemClick.
			AdapterView<?> view = (AdapterView<?>) findViewById(R.id.sc_categories_of_merchant_gridview);
			if (view != null) {
				view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						CategoriesOfMerchantFragment_.this.onGridViewItemClick(position);
					}
				});
			}
		}
		// Runs after the three fields and both listeners are in place.
		afterView();
	}

	/**
	 * Fragment has no findViewById of its own; this one returns null until onCreateView has stored
	 * the view.
	 */
	public View findViewById(int id) {
		return (contentView_ == null) ? null : contentView_.findViewById(id);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	public static class FragmentBuilder_ {
		private Bundle args_;

		private FragmentBuilder_() {
			args_ = new Bundle();
		}

		/**
		 * No method adds to args_, so every fragment built here gets an empty arguments Bundle.
		 */
		public CategoriesOfMerchantFragment build() {
			CategoriesOfMerchantFragment_ fragment_ = new CategoriesOfMerchantFragment_();
			fragment_.setArguments(args_);
			return fragment_;
		}
	}
}
