/*
 * Plain holder for one news item: an ID, subject, message text, a Date and a boolean flag, each
 * read and written through its own accessor pair.
 */
package com.obsavel.smilescard.models;

import java.util.Date;

public class Notification {
	private String newsId;
	private String subject;
	private String msg;
	private Date date;
	private boolean isNew;
	public String getNewsId() {
		return newsId;
	}
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * Returns the stored Date itself, not a copy, so changing it changes this notification.
	 */
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	/**
	 * The flag's accessors are isNew and setNew, so a bean-style reader sees it as a property
	 * named new.
	 */
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
