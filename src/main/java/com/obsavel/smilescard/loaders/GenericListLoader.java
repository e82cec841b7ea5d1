/*
 * Caches the last list so a restarted loader shows it at once; it reloads only on a content change
 * or when nothing is cached.
 */
package com.obsavel.smilescard.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

/**
 * Keeps the last list loaded and hands it back on a restart instead of loading again. A null list
 * (a failed load) is loaded again on the next start.
 */
public abstract class GenericListLoader<T> extends AsyncTaskLoader<List<T>> {
	private List<T> data;

	public GenericListLoader(Context context) {
		super(context);
	}

	@Override
	public void deliverResult(List<T> data) {
		// Stored even while stopped, so the next onStartLoading can hand it over without loading.
		this.data = data;
		// While stopped, the result is kept but not delivered.
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (data != null) {
			deliverResult(data);
		}
		// A null cache means no result yet or a load that gave null, so both cases load again.
		if (takeContentChanged() || data == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		// After a reset the cache is empty, so the next start always loads.
		data = null;
	}
}
