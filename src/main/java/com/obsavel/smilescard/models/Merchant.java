/*
 * Plain holder for one merchant's details as text, with equality and hashing based only on
 * merchantID. Two objects with the same id therefore count as one key in hash-based collections,
 * whatever their other fields hold.
 */
package com.obsavel.smilescard.models;

public class Merchant {
	private String merchantID;
	private String merchantName;
	private String logo;
	private String phone;
	private String salesTime;
	private String webSite;
	/**
	 * Kept as a String; nothing here parses it as a number.
	 */
	private String totalTransaction;
	public String getMerchantID() {
		return merchantID;
	}
	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getSalesTime() {
		return salesTime;
	}
	public void setSalesTime(String salesTime) {
		this.salesTime = salesTime;
	}
	public String getWebSite() {
		return webSite;
	}
	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}
	public String getTotalTransaction() {
		return totalTransaction;
	}
	public void setTotalTransaction(String totalTransaction) {
		this.totalTransaction = totalTransaction;
	}
	/**
	 * Same merchant id, same merchant: search rows are grouped by merchant in a HashMap.
	 */
	@Override
	public boolean equals(Object o) {
		// String.valueOf turns a null id into the text "null". Two merchants with null ids are
		// therefore equal, and either also equals a merchant whose id is the text "null".
		return o instanceof Merchant && String.valueOf(merchantID).equals(String.valueOf(((Merchant) o).merchantID));
	}
	@Override
	public int hashCode() {
		// Uses the same String.valueOf form as equals, so equal merchants always give equal hash
		// codes.
		return String.valueOf(merchantID).hashCode();
	}
}
