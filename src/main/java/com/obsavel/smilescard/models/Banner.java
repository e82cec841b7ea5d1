/*
 * Holds one advertising banner, with the image path and the website link as plain strings and no
 * checking.
 */
package com.obsavel.smilescard.models;

public class Banner {
	private String banner;
	private String linkWebsite;
	
	/**
	 * Duong dan anh
	 * @return
	 */
	public String getBanner() {
		return banner;
	}
	/**
	 * Link website
	 * @return
	 */
	public String getLinkWebsite() {
		return linkWebsite;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public void setLinkWebsite(String linkWebsite) {
		this.linkWebsite = linkWebsite;
	}	
}
