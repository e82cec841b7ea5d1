// Stand-in for the Parse SDK's ParseObject: named fields kept in memory.
package com.parse;

import java.util.HashMap;

public class ParseObject {

	private final HashMap<String, Object> mData = new HashMap<String, Object>();

	public void put(String key, Object value) {
		// Null keys and values are stored here; Parse rejects them with IllegalArgumentException.
		mData.put(key, value);
	}

	public Object get(String key) {
		return mData.get(key);
	}
}
