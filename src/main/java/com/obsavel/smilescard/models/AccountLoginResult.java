/*
 * Extends Account with the fields of a login response: a message text, a message id and a success
 * flag that stays false until set.
 */
package com.obsavel.smilescard.models;

public class AccountLoginResult extends Account{
	
	private String MSG;
	private int messageId;
	private boolean isSuccess = false;
	public String getMSG() {
		return MSG;
	}
	public void setMSG(String mSG) {
		MSG = mSG;
	}
	public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}	
}
