/*
 * Plain holder for one category: an ID kept as a String, a name and an image string, each with a
 * getter and setter and each null until set.
 */
package com.obsavel.smilescard.models;

public class MerchantCategory {
	private String categoryID;
	private String categoryName;
	private String image;
	public String getCategoryID() {
		return categoryID;
	}
	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
