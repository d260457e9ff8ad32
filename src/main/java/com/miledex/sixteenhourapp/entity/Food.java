/*
 * Carries one food-offer record from parsed JSON between screens. It implements Serializable and
 * every field is a String, so Java's default serialization handles the whole object.
 */
package com.miledex.sixteenhourapp.entity;

import java.io.Serializable;

/**
 * 美食优惠券（data.ActivityRecordList），fastjson 按键填充，经 Intent 传递。
 */
public class Food implements Serializable {

	/**
	 * Fixed at 1. Changing it makes instances serialized before the change fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String KeyId;
	private String StoreName;
	private String Agio;
	private String ExpiryDate;
	private String Address;
	private String Phone;
	private String State;
	private String PicUrl;

	public String getKeyId() {
		return KeyId;
	}

	public void setKeyId(String keyId) {
		KeyId = keyId;
	}

	public String getStoreName() {
		return StoreName;
	}

	public void setStoreName(String storeName) {
		StoreName = storeName;
	}

	public String getAgio() {
		return Agio;
	}

	public void setAgio(String agio) {
		Agio = agio;
	}

	public String getExpiryDate() {
		return ExpiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		ExpiryDate = expiryDate;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
}
