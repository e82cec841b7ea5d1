/*
 * Plain holder for one promotion's detail: an image string, subject, a Date, content text and an
 * int flag.
 */
package com.obsavel.smilescard.models;

import java.util.Date;

public class PromotionDetail {
	private String image;
	private String subject;
	private Date date;
	private String content;
	/**
	 * An int, not a boolean; it is 0 until set, and this class gives no meaning to any of its
	 * values.
	 */
	private int isShowCode;
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	/**
	 * Returns the stored Date itself, so edits to it show through in this object.
	 */
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getIsShowCode() {
		return isShowCode;
	}
	public void setIsShowCode(int isShowCode) {
		this.isShowCode = isShowCode;
	}
}
