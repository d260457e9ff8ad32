/*
 * Holds four string lists, DesignStyle, HouseType, Acreage and Price, each null until assigned.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

public class SearchCompanyList {
	/**
	 * The fields are public, so callers can read or replace them directly and bypass the
	 * accessors; both routes act on the same field.
	 */
	public List<String> DesignStyle;
	public List<String> HouseType;
	public List<String> Acreage;
	public List<String> Price;
	public List<String> getDesignStyle() {
		return DesignStyle;
	}
	public void setDesignStyle(List<String> designStyle) {
		DesignStyle = designStyle;
	}
	public List<String> getHouseType() {
		return HouseType;
	}
	public void setHouseType(List<String> houseType) {
		HouseType = houseType;
	}
	public List<String> getAcreage() {
		return Acreage;
	}
	public void setAcreage(List<String> acreage) {
		Acreage = acreage;
	}
	public List<String> getPrice() {
		return Price;
	}
	public void setPrice(List<String> price) {
		Price = price;
	}
	
}
