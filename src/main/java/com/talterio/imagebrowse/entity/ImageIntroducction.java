/*
 * A serializable holder of three strings, a title and two lines of extra text, with a plain getter
 * and setter for each.
 */
package com.talterio.imagebrowse.entity;

import java.io.Serializable;

/**
 * 图片说明：houseTypeName 为标题（户型名），roomStyle、area 为两行补充文字（户型、面积）。
 */
public class ImageIntroducction implements Serializable {

	/**
	 * A fixed version keeps serialized copies readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String houseTypeName;
	private String roomStyle;
	private String area;

	public String getHouseTypeName() {
		return houseTypeName;
	}

	public void setHouseTypeName(String houseTypeName) {
		this.houseTypeName = houseTypeName;
	}

	public String getRoomStyle() {
		return roomStyle;
	}

	public void setRoomStyle(String roomStyle) {
		this.roomStyle = roomStyle;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
