/*
 * Holds this package's custom permission names for C2D messaging and map receiving as constants.
 */
package com.obsavel.smilescard;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.obsavel.smilescard.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "com.obsavel.smilescard.permission.MAPS_RECEIVE";
	}
}
