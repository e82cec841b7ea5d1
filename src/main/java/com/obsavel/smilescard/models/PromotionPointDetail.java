/*
 * Holds one promotion's point details as strings: name, points, expiry date, merchant list and an
 * urgent marker. Each has a getter and setter pair that does no conversion.
 */
package com.obsavel.smilescard.models;

public class PromotionPointDetail {
	private String promotionName ;
	private String promotionPoint ;
	private String expirationDate ;
	/**
	 * listMerchant is a single string, not a collection, and it is not split into separate
	 * merchants here.
	 */
	private String listMerchant ;
	/**
	 * urgent is a String, not a boolean, and this class does not interpret its values.
	 */
	private String urgent ;
	public String getPromotionName() {
		return promotionName;
	}
	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}
	public String getPromotionPoint() {
		return promotionPoint;
	}
	public void setPromotionPoint(String promotionPoint) {
		this.promotionPoint = promotionPoint;
	}
	public String getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}
	public String getListMerchant() {
		return listMerchant;
	}
	public void setListMerchant(String listMerchant) {
		this.listMerchant = listMerchant;
	}
	public String getUrgent() {
		return urgent;
	}
	public void setUrgent(String urgent) {
		this.urgent = urgent;
	}
	
	
}
