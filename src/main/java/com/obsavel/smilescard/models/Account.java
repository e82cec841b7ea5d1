/*
 * Plain holder for one account's card, identity, contact, address and display fields. Every field
 * is read and written through a getter and setter pair, and nothing is checked or converted here.
 */
package com.obsavel.smilescard.models;

import java.util.Date;

public class Account {
	/**
	 * Kept as text as received; this class does not check its value.
	 */
	private String status;
	private String cardNo;
	private String cardNoGen;
	/**
	 * A String, not a boolean, so callers compare its text themselves.
	 */
	private String isVerify;
	private String firstName;
	private String lastName;
	private String nationalID;
	private String email;
	private String mobile;
	private String houseNumber;
	private String street;
	private String ward;
	private String district;
	private String provinceID;
	/**
	 * Colours and logo are stored as plain strings; nothing here parses or checks them.
	 */
	private String panelColor1;
	private String panelColor2;
	private String logo;
	private String gender;
	/**
	 * The same Date object is stored and returned, so changing it outside also changes this
	 * account.
	 */
	private Date birthday;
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
	public String getCardNoGen() {
		return cardNoGen;
	}
	public void setCardNoGen(String cardNoGen) {
		this.cardNoGen = cardNoGen;
	}
	public String getIsVerify() {
		return isVerify;
	}
	public void setIsVerify(String isVerify) {
		this.isVerify = isVerify;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getNationalID() {
		return nationalID;
	}
	public void setNationalID(String nationalID) {
		this.nationalID = nationalID;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getHouseNumber() {
		return houseNumber;
	}
	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getWard() {
		return ward;
	}
	public void setWard(String ward) {
		this.ward = ward;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getProvinceID() {
		return provinceID;
	}
	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}
	public String getPanelColor1() {
		return panelColor1;
	}
	public void setPanelColor1(String panelColor1) {
		this.panelColor1 = panelColor1;
	}
	public String getPanelColor2() {
		return panelColor2;
	}
	public void setPanelColor2(String panelColor2) {
		this.panelColor2 = panelColor2;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public Date getBirthday() {
		return birthday;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
}
