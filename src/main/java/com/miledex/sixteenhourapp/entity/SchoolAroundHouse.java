/*
 * Holds one school-district record filled from JSON: key, school name, area, phone, address,
 * street range, SmallRiseFirstSchool and a picture path. All are strings behind plain getters and
 * setters that do no validation.
 */
package com.miledex.sixteenhourapp.entity;

/**
 * 学区（data.HouseList），fastjson 按键填充。
 */
public class SchoolAroundHouse {

	private String KeyID;
	private String SchoolName;
	private String AreaName;
	private String Phone;
	private String Address;
	/**
	 * Free text as delivered; the class does not split it into separate parts.
	 */
	private String StreetRange;
	private String SmallRiseFirstSchool;
	/**
	 * Stored unchanged, and stays null when the source omits it.
	 */
	private String PicUrl;

	public String getKeyID() {
		return KeyID;
	}

	public void setKeyID(String keyID) {
		KeyID = keyID;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getStreetRange() {
		return StreetRange;
	}

	public void setStreetRange(String streetRange) {
		StreetRange = streetRange;
	}

	public String getSmallRiseFirstSchool() {
		return SmallRiseFirstSchool;
	}

	public void setSmallRiseFirstSchool(String smallRiseFirstSchool) {
		SmallRiseFirstSchool = smallRiseFirstSchool;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
}
