/*
 * Tag strings for the main tabs, used both when adding tabs and when switching between them.
 */
package com.obsavel.smilescard;

public class AppConstants {
	public static final String TAB_MERCHANT = "merchant";
	public static final String TAB_QR_CODE = "qrcode";
	public static final String TAB_PROMOTION = "promotion";
	public static final String TAB_POINT_STATUS = "poin_status";
}
