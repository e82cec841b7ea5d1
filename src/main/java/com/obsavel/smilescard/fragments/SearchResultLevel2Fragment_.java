/*
 * Subclass of SearchResultLevel2Fragment that finds the progress bar and list view once the
 * fragment's view exists, then calls afterView. The superclass's view is used when given;
 * otherwise sc_search_result is inflated. findViewById searches only that stored view.
 */
package com.obsavel.smilescard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obsavel.smilescard.R;

public final class SearchResultLevel2Fragment_ extends SearchResultLevel2Fragment {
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
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			// Used only when the superclass builds no view; attachToRoot is false because the
			// framework attaches the view itself.
			contentView_ = inflater.inflate(R.layout.sc_search_result, container, false);
		}
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	private void afterSetContentView_() {
		// Looked up by the platform id android.R.id.progress, so the layout must use that id for
		// the bar.
		progressBar = (ProgressBar) findViewById(android.R.id.progress);
		listView = (ListView) findViewById(R.id.sc_search_result_list_view);
		// Runs after both fields are bound.
		afterView();
	}

	/**
	 * Gives null until onCreateView has stored the view.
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

		public SearchResultLevel2Fragment build() {
			// The arguments Bundle is always empty, as nothing adds to it.
			SearchResultLevel2Fragment_ fragment_ = new SearchResultLevel2Fragment_();
			fragment_.setArguments(args_);
			return fragment_;
		}
	}
}
