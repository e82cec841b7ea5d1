/*
 * Keeps the CPU running while a lock is held, using one static field shared by every caller.
 */
package com.obsavel.smilescard.utilities;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock between acquire and release.
 */
public class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Each acquire stores a new lock in the field, so release frees only the most recent one;
		// pair every acquire with one release.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLocker");
		wakeLock.acquire();
	}

	public static void release() {
		// Release without a held lock does nothing.
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
