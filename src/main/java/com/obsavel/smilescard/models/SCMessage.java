package com.obsavel.smilescard.models;

public class SCMessage {
	private String status;
	private String mSG;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getmSG() {
		return mSG;
	}
	public void setmSG(String mSG) {
		this.mSG = mSG;
	}
}
