/*
 * Stores five Strings and one ArrayList of picture URL strings for one entry, set and read through
 * plain accessors with no checks. Being Serializable, an instance can be written out together with
 * its list.
 */
package com.miledex.sixteenhourapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SportKaEntitiy implements Serializable {

	private String sportKaImg;// 头像
	private String sportKaName;// 昵称
	/**
	 * The time is kept as text; no format is parsed or enforced.
	 */
	private String sportKaTime;// 时间
	private String sportKaContent;// 内容
	private String sportKaAddr;// 地址
	/**
	 * Typed as ArrayList rather than List, so the setter accepts only an ArrayList, and other List
	 * types must be copied into one first.
	 */
	private ArrayList<String> PicUrlsList;
	public String getSportKaImg() {
		return sportKaImg;
	}
	public void setSportKaImg(String sportKaImg) {
		this.sportKaImg = sportKaImg;
	}
	public String getSportKaName() {
		return sportKaName;
	}
	public void setSportKaName(String sportKaName) {
		this.sportKaName = sportKaName;
	}
	public String getSportKaTime() {
		return sportKaTime;
	}
	public void setSportKaTime(String sportKaTime) {
		this.sportKaTime = sportKaTime;
	}
	public String getSportKaContent() {
		return sportKaContent;
	}
	public void setSportKaContent(String sportKaContent) {
		this.sportKaContent = sportKaContent;
	}
	public String getSportKaAddr() {
		return sportKaAddr;
	}
	public void setSportKaAddr(String sportKaAddr) {
		this.sportKaAddr = sportKaAddr;
	}
	public ArrayList<String> getPicUrlsList() {
		return PicUrlsList;
	}
	public void setPicUrlsList(ArrayList<String> picUrlsList) {
		PicUrlsList = picUrlsList;
	}

	
}
