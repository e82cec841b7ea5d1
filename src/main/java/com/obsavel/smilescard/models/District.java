/*
 * Pairs a district id with its display name; both are strings, so ids compare as text.
 */
package com.obsavel.smilescard.models;

public class District {
	private String districtID;
	private String districtName;
	public String getDistrictID() {
		return districtID;
	}
	public void setDistrictID(String districtID) {
		this.districtID = districtID;
	}
	public String getDistrictName() {
		return districtName;
	}
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
}
