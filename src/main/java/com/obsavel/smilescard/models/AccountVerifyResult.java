/*
 * Holds the outcome of a verification call: status and message as text, plus a success flag and a
 * message id that have setters only.
 */
package com.obsavel.smilescard.models;

public class AccountVerifyResult {
	private String status;
	private String msg;
	private boolean success;
	private int messageId;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
}
