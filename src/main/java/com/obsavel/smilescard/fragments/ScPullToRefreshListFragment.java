/*
 * Supplies ScPullToRefreshBaseListFragment with a plain PullToRefreshListView built from the host
 * activity. The inflater and the saved state are ignored.
 */
package com.obsavel.smilescard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * This class will load {@link PullToRefreshListView} to content of fragment.
 */
public class ScPullToRefreshListFragment extends
		ScPullToRefreshBaseListFragment<PullToRefreshListView> {

			@Override
			protected PullToRefreshListView onCreatePullToRefreshListView(
					LayoutInflater inflater, Bundle savedInstanceState) {
				return new PullToRefreshListView(getActivity());
			}
}
