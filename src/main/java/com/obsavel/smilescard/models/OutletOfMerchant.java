/*
 * Plain holder for one outlet: name, address, phone, website, sale time, logo, marker and two
 * coordinates, all with getters and setters.
 */
package com.obsavel.smilescard.models;

public class OutletOfMerchant {
	private String outletName;
	private String address;
	private String phone;
	private String website;
	private String saleTime;
	private String logo;
	/**
	 * Has its own setter; MerchantAndOutletModel.toOutlet leaves it null.
	 */
	private String marker;
	/**
	 * Both coordinates default to 0.0, so an outlet that was never given them reads as 0.0, 0.0
	 * rather than as missing.
	 */
	private double xCoordinate;
	private double yCoordinate;
	public String getOutletName() {
		return outletName;
	}
	public void setOutletName(String outletName) {
		this.outletName = outletName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * Spelled Website here but webSite in MerchantAndOutletModel, so a caller copying between the
	 * two must use each class's own name.
	 */
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getSaleTime() {
		return saleTime;
	}
	public void setSaleTime(String saleTime) {
		this.saleTime = saleTime;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getMarker() {
		return marker;
	}
	public void setMarker(String marker) {
		this.marker = marker;
	}
	public double getXCoordinate() {
		return xCoordinate;
	}
	public void setXCoordinate(double xCoordinate) {
		this.xCoordinate = xCoordinate;
	}
	public double getYCoordinate() {
		return yCoordinate;
	}
	public void setYCoordinate(double yCoordinate) {
		this.yCoordinate = yCoordinate;
	}
}
