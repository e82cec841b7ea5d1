/*
 * Plain holder for one transaction entry: merchant name, a Date, points and a type, each with a
 * getter and setter.
 */
package com.obsavel.smilescard.models;

import java.util.Date;

public class TransactionLog {
	private String merchantName;
	private Date transactionDate;
	/**
	 * Kept as a String, so no numeric check or arithmetic happens here.
	 */
	private String point;
	private String transactionType;
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getTransactionDate() {
		return transactionDate;
	}
	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getTransactionType() {
		return transactionType;
	}
	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}
}
