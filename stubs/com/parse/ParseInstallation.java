// Stand-in for the Parse SDK's ParseInstallation: this device's one installation, kept in memory.
package com.parse;

import android.os.Handler;
import android.os.Looper;

public class ParseInstallation extends ParseObject {

	private static ParseInstallation sCurrent;

	public static synchronized ParseInstallation getCurrentInstallation() {
		if (sCurrent == null) {
			// Kept only in memory for this process, while Parse stores the current installation on
			// disk across restarts.
			sCurrent = new ParseInstallation();
		}
		return sCurrent;
	}

	/**
	 * Returns at once; the callback runs later on the main thread. There is no server, so the
	 * save always succeeds.
	 */
	public void saveInBackground(final SaveCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.done(null);
			}
		});
	}

	/**
	 * Returns at once; the callback runs later on the main thread with this installation, whose
	 * fields are already current.
	 */
	public void refreshInBackground(final RefreshCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.done(ParseInstallation.this, null);
			}
		});
	}
}
