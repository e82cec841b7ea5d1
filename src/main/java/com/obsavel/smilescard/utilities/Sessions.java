/*
 * Wraps one SharedPreferences file named Sessions behind a lazily built singleton, with typed put
 * and get overloads for strings, booleans and floats.
 */
package com.obsavel.smilescard.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store kept in SharedPreferences; every put is written at once, so values outlive the
 * process. get returns the default when the key was never put.
 */
public class Sessions {
	private static Sessions instance;
	private SharedPreferences preferences;

	/**
	 * Uses the application context, so the singleton never keeps an activity alive; only the first
	 * caller's context is ever used.
	 */
	private Sessions(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("Sessions", Context.MODE_PRIVATE);
	}

	public static synchronized Sessions getInstance(Context context) {
		if (instance == null) {
			instance = new Sessions(context);
		}
		return instance;
	}

	public void put(String key, String value) {
		// commit writes synchronously and blocks the calling thread until the store is saved.
		preferences.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void put(String key, float value) {
		preferences.edit().putFloat(key, value).commit();
	}

	/**
	 * Reading a key as a different type than it was put with throws ClassCastException.
	 */
	public String get(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean get(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public float get(String key, float defValue) {
		return preferences.getFloat(key, defValue);
	}
}
