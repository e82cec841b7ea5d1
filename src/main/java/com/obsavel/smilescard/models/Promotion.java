/*
 * Plain holder for one promotion: a long ID plus subject, code and card type as strings.
 */
package com.obsavel.smilescard.models;

public class Promotion {
	private long id;
	private String subject;
	private String code;
	private String cardType;
	/**
	 * The accessors are getID and setID, with ID in capitals; id is 0 until set.
	 */
	public long getID() {
		return id;
	}
	public void setID(long id) {
		this.id = id;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
}
