/*
 * Holds one locally saved draft as strings plus a list of picture entries. Each field has its own
 * getter and setter, with no checks or defaults, so any field stays null until it is set.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.ArrayList;

/**
 * 本地草稿（草稿表一行）。
 */
public class DraftEntity {

	private String id;
	private String TextContent;
	/**
	 * The setter keeps the caller's list itself rather than a copy, so later changes to that list
	 * show up here.
	 */
	private ArrayList<String> PictureContent;
	private String IsAnonymous;
	private String SouceFrom;
	private String DataTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTextContent() {
		return TextContent;
	}

	public void setTextContent(String textContent) {
		TextContent = textContent;
	}

	public ArrayList<String> getPictureContent() {
		return PictureContent;
	}

	public void setPictureContent(ArrayList<String> pictureContent) {
		PictureContent = pictureContent;
	}

	public String getIsAnonymous() {
		return IsAnonymous;
	}

	public void setIsAnonymous(String isAnonymous) {
		IsAnonymous = isAnonymous;
	}

	public String getSouceFrom() {
		return SouceFrom;
	}

	public void setSouceFrom(String souceFrom) {
		SouceFrom = souceFrom;
	}

	public String getDataTime() {
		return DataTime;
	}

	public void setDataTime(String dataTime) {
		DataTime = dataTime;
	}
}
