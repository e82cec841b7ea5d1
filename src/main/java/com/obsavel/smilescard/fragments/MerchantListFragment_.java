/*
 * Subclass that connects MerchantListFragment's annotated members to real views and threads. After
 * the view is created it looks up the list, progress bar and outlets-around button inside the
 * inflated layout, wires the button click, then calls afterViews. The view-updating methods are
 * overridden to post to a Handler, and loadDataProcess to run on BackgroundExecutor. Each runnable
 * logs and drops any RuntimeException, so a failure there leaves the screen as it was.
 */
package com.obsavel.smilescard.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.Merchant;

import java.util.ArrayList;

public final class MerchantListFragment_ extends MerchantListFragment {
	private View contentView_;

	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructs it.
	 */
	private Handler handler_ = new Handler();

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		init_(savedInstanceState);
		// init_ runs before super.onCreate, which restores categoryId from the saved state.
		super.onCreate(savedInstanceState);
	}

	private void init_(Bundle savedInstanceState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Fragment's default view is null, so the layout is inflated here; contentView_ is what
		// findViewById searches.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.sc_fragment_merchants_list, container, false);
		}
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs on every view creation, so each new view starts a fresh load.
		afterSetContentView_();
	}

	private void afterSetContentView_() {
		listView = (PullToRefreshListView) findViewById(R.id.sc_activity_merchantsList_listView);
		progressBar = (ProgressBar) findViewById(R.id.sc_fragment_merchantsList_progressBar);
		{
			View view = findViewById(R.id.sc_go_to_outlets_around);
			// A layout without the button simply gets no click handler.
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MerchantListFragment_.this.btnGoAroundMerchantsMapClicked();
					}
				});
			}
		}
		afterViews();
	}

	public View findViewById(int id) {
		// Returns null before onCreateView has produced a view.
		return (contentView_ == null) ? null : contentView_.findViewById(id);
	}

	public static class FragmentBuilder_ {

		private Bundle args_;

		private FragmentBuilder_() {
			args_ = new Bundle();
		}

		public MerchantListFragment build() {
			MerchantListFragment_ fragment_ = new MerchantListFragment_();
			// The fragment gets an empty argument Bundle and no categoryId; only newInstance sets
			// that field.
			fragment_.setArguments(args_);
			return fragment_;
		}
	}

	@Override
	public void enablePullToRefresh() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					MerchantListFragment_.super.enablePullToRefresh();
				} catch (RuntimeException e) {
					Log.e("MerchantListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void showToast(final int resId) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					MerchantListFragment_.super.showToast(resId);
				} catch (RuntimeException e) {
					Log.e("MerchantListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void disnablePullToRefresh() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					MerchantListFragment_.super.disnablePullToRefresh();
				} catch (RuntimeException e) {
					Log.e("MerchantListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void displayOnViews(final ArrayList<Merchant> data) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					MerchantListFragment_.super.displayOnViews(data);
				} catch (RuntimeException e) {
					Log.e("MerchantListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void loadDataProcess() {
		// The base method calls displayOnViews, showToast and enablePullToRefresh, which dispatch
		// to the posting overrides here, so view changes reach the Handler's thread.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					MerchantListFragment_.super.loadDataProcess();
				} catch (RuntimeException e) {
					Log.e("MerchantListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

}
