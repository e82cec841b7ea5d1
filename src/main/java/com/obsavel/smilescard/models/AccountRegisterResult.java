/*
 * Holds the outcome of registering an account: status, card number and message as text, plus a
 * success flag and a string resource id that have setters only.
 */
package com.obsavel.smilescard.models;

public class AccountRegisterResult {
	private String status;
	private String cardNo;
	private String msg;
	private boolean sucess;
	private int stringResourceId;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setSucess(boolean sucess) {
		this.sucess = sucess;
	}
	public void setStringResourceId(int stringResourceId) {
		this.stringResourceId = stringResourceId;
	}
}
