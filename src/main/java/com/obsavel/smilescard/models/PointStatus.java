/*
 * Holds a card's point status. Every value, counts, percentages and dates alike, is kept as a
 * String exactly as set, so any arithmetic or date handling is left to the caller. Each field has
 * a getter and setter pair that does no validation or conversion, and unset fields stay null.
 * Fields are declared in scattered places between the accessors, which has no effect on behaviour.
 */
package com.obsavel.smilescard.models;

public class PointStatus {
	private String balance ;
	private String point123Plus ;
	private String totalTransaction;
	private String expirationDate;
	public String getPoint123Plus() {
		return point123Plus;
	}
	public void setPoint123Plus(String point123Plus) {
		this.point123Plus = point123Plus;
	}
	/**
	 * discountPoint is declared further down; Java fields are visible to every method of the class
	 * whatever their declaration order.
	 */
	public String getDiscountPoint() {
		return discountPoint;
	}
	public void setDiscountPoint(String discountPoint) {
		this.discountPoint = discountPoint;
	}
	public String getVoucherPoint() {
		return voucherPoint;
	}
	public void setVoucherPoint(String voucherPoint) {
		this.voucherPoint = voucherPoint;
	}
	/**
	 * These point figures are strings; nothing here checks that they parse as numbers or that the
	 * parts add up to totalPoint.
	 */
	private String totalPoint ;
	private String savingPoint ;
	private String savingPointInYear ;
	private String redeemPoint ;
	private String expiredPoint ;
	private String suspendPoint;
	public String getSuspendPoint() {
		return suspendPoint;
	}
	/**
	 * Unlike the other setters, the argument here is named point and is assigned to suspendPoint
	 * directly.
	 */
	public void setSuspendPoint(String point) {
		suspendPoint = point;
	}
	/**
	 * Amounts due to expire at the end of the month, the quarter and the year; the quarter
	 * accessors use the name Quarte as spelled.
	 */
	private String expiredAtEndOfMonth ;
	private String expiredAtEndOfQuarte ;
	private String expiredAtEndOfYear ;
	private String promotionPoint ;
	private String discountPoint;
	private String voucherPoint;
	private String charityPoint ;
	/**
	 * charityPercent is a string too, so a value such as "10" must be parsed before it can be used
	 * as a number.
	 */
	private String charityPercent ;
	private String cardNo ;
	private String beginSaving ;
	/**
	 * cardLevel is free text, and this class enforces no set of levels.
	 */
	private String cardLevel ;
	
	
	
	
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getSavingPoint() {
		return savingPoint;
	}
	public void setSavingPoint(String savingPoint) {
		this.savingPoint = savingPoint;
	}
	public String getRedeemPoint() {
		return redeemPoint;
	}
	public void setRedeemPoint(String redeemPoint) {
		this.redeemPoint = redeemPoint;
	}
	public String getExpiredPoint() {
		return expiredPoint;
	}
	public void setExpiredPoint(String expiredPoint) {
		this.expiredPoint = expiredPoint;
	}
	public String getTotalPoint() {
		return totalPoint;
	}
	public void setTotalPoint(String totalPoint) {
		this.totalPoint = totalPoint;
	}
	public String getExpiredAtEndOfMonth() {
		return expiredAtEndOfMonth;
	}
	public void setExpiredAtEndOfMonth(String expiredAtEndOfMonth) {
		this.expiredAtEndOfMonth = expiredAtEndOfMonth;
	}
	public String getExpiredAtEndOfQuarte() {
		return expiredAtEndOfQuarte;
	}
	public void setExpiredAtEndOfQuarte(String expiredAtEndOfQuarte) {
		this.expiredAtEndOfQuarte = expiredAtEndOfQuarte;
	}
	public String getExpiredAtEndOfYear() {
		return expiredAtEndOfYear;
	}
	public void setExpiredAtEndOfYear(String expiredAtEndOfYear) {
		this.expiredAtEndOfYear = expiredAtEndOfYear;
	}
	public String getCharityPoint() {
		return charityPoint;
	}
	public void setCharityPoint(String charityPoint) {
		this.charityPoint = charityPoint;
	}
	public String getCharityPercent() {
		return charityPercent;
	}
	public void setCharityPercent(String charityPercent) {
		this.charityPercent = charityPercent;
	}
	public String getPromotionPoint() {
		return promotionPoint;
	}
	public void setPromotionPoint(String promotionPoint) {
		this.promotionPoint = promotionPoint;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getSavingPointInYear() {
		return savingPointInYear;
	}
	public void setSavingPointInYear(String savingPointInYear) {
		this.savingPointInYear = savingPointInYear;
	}
	public String getBeginSaving() {
		return beginSaving;
	}
	public void setBeginSaving(String beginSaving) {
		this.beginSaving = beginSaving;
	}
	public String getCardLevel() {
		return cardLevel;
	}
	public void setCardLevel(String cardLevel) {
		this.cardLevel = cardLevel;
	}
	public String getTotalTransaction() {
		return totalTransaction;
	}
	public void setTotalTransaction(String totalTransaction) {
		this.totalTransaction = totalTransaction;
	}
	/**
	 * The expiration date is returned as the raw string stored, with no format checking.
	 */
	public String getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}
	
}
