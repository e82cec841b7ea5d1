package com.obsavel.smilescard;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
