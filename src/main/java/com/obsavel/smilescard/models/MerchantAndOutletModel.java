/*
 * Holds one merchant-and-outlet row in flat, write-only form and splits it into two objects.
 * toMerchant copies the merchant fields into a new Merchant, and toOutlet copies the outlet fields
 * into a new OutletOfMerchant. Both conversions read the same fields, so logo and webSite land in
 * both results. Each call builds a fresh object that has no link back to this one.
 */
package com.obsavel.smilescard.models;

public class MerchantAndOutletModel {
	private String merchantID;
	private String merchantName;
	private String logo;
	private String webSite;
	private String phone;
	/**
	 * Goes only to the Merchant; saleTime below goes only to the outlet.
	 */
	private String salesTime;
	private String outletName;
	private String address;
	/**
	 * Only the outlet gets this phone; phone above goes only to the Merchant.
	 */
	private String outletPhone;
	private String saleTime;
	private double xCoordinate;
	private double yCoordinate;
	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setSalesTime(String salesTime) {
		this.salesTime = salesTime;
	}
	public void setOutletName(String outletName) {
		this.outletName = outletName;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setOutletPhone(String outletPhone) {
		this.outletPhone = outletPhone;
	}
	public void setSaleTime(String saleTime) {
		this.saleTime = saleTime;
	}
	public void setXCoordinate(double xCoordinate) {
		this.xCoordinate = xCoordinate;
	}
	public void setYCoordinate(double yCoordinate) {
		this.yCoordinate = yCoordinate;
	}
	public Merchant toMerchant() {
		Merchant merchant = new Merchant();
		merchant.setMerchantID(merchantID);
		merchant.setMerchantName(merchantName);
		merchant.setLogo(logo);
		merchant.setPhone(phone);
		merchant.setSalesTime(salesTime);
		merchant.setWebSite(webSite);
		return merchant;
	}
	public OutletOfMerchant toOutlet() {
		OutletOfMerchant outlet = new OutletOfMerchant();
		outlet.setOutletName(outletName);
		outlet.setAddress(address);
		outlet.setPhone(outletPhone);
		outlet.setWebsite(webSite);
		outlet.setSaleTime(saleTime);
		outlet.setLogo(logo);
		// Coordinates stay 0.0 when their setters were never called. marker is never set here, so
		// it stays null on the new outlet.
		outlet.setXCoordinate(xCoordinate);
		outlet.setYCoordinate(yCoordinate);
		return outlet;
	}
}
