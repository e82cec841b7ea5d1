/*
 * Plain holder for one province: an ID kept as a String and a name, each null until its setter
 * runs.
 */
package com.obsavel.smilescard.models;

public class Province {
	private String provinceID;
	private String provinceName;
	public String getProvinceID() {
		return provinceID;
	}
	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
