/*
 * Declares one back-press callback that answers with a boolean.
 */
package com.obsavel.smilescard.fragments;

public interface OnBackPressedListener {
	public boolean onBackPressed();
}
