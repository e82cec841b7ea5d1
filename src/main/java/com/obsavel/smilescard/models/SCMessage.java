/*
 * Plain pair of status and message strings; neither is checked or interpreted here.
 */
package com.obsavel.smilescard.models;

public class SCMessage {
	private String status;
	private String msg;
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
}
