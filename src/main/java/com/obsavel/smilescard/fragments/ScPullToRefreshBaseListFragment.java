/*
 * ListFragment base that puts a pull-to-refresh view where the stock list was.
 */
package com.obsavel.smilescard.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * ListFragment whose ListView is swapped for the pull-to-refresh view the subclass builds, at
 * the same place and with the same layout params.
 */
public abstract class ScPullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		// The superclass layout must contain android.R.id.list; if it does not, list is null and
		// getParent throws.
		View list = layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) list.getParent();
		int index = parent.indexOfChild(list);
		// Removing and then adding at the same index keeps sibling order, and reusing the old
		// layout params gives the new view the same space.
		parent.removeViewAt(index);
		parent.addView(onCreatePullToRefreshListView(inflater, savedInstanceState), index, list.getLayoutParams());
		return layout;
	}

	/**
	 * Called once per onCreateView; the returned view must have no parent, because addView rejects
	 * a child that already has one.
	 */
	protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
