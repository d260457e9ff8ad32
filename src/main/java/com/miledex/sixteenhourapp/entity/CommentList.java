/*
 * Plain bean holding one comment: its id, news id, author details, text, parent reference, praise
 * count, delete flag, time string and reply list. There is no logic beyond getters and setters.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

/**
 * 评论，由 JsonParse.parseCommentList 逐键填充；SubComments 为平铺后的回复。
 */
public class CommentList {

	private String KeyID;
	private String NewsID;
	private String TelePhone;
	private String RealName;
	private String HeadUrl;
	private String Content;
	private String ParentID;
	private String ParentName;
	/**
	 * Defaults to 0 when the parser never sets it.
	 */
	private int PraiseNum;
	/**
	 * Kept as a raw int flag; its values are not interpreted here.
	 */
	private int IsDelete;
	/**
	 * Kept as a ready-made string; nothing here parses it.
	 */
	private String AddTimeStr;
	/**
	 * null until setSubComments runs, so readers must handle null.
	 */
	private List<SubComments> SubComments;

	public String getKeyID() {
		return KeyID;
	}

	public void setKeyID(String keyID) {
		KeyID = keyID;
	}

	public String getNewsID() {
		return NewsID;
	}

	public void setNewsID(String newsID) {
		NewsID = newsID;
	}

	public String getTelePhone() {
		return TelePhone;
	}

	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getHeadUrl() {
		return HeadUrl;
	}

	public void setHeadUrl(String headUrl) {
		HeadUrl = headUrl;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public void setParentName(String parentName) {
		ParentName = parentName;
	}

	public int getPraiseNum() {
		return PraiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		PraiseNum = praiseNum;
	}

	public int getIsDelete() {
		return IsDelete;
	}

	public void setIsDelete(int isDelete) {
		IsDelete = isDelete;
	}

	public String getAddTimeStr() {
		return AddTimeStr;
	}

	public void setAddTimeStr(String addTimeStr) {
		AddTimeStr = addTimeStr;
	}

	public List<SubComments> getSubComments() {
		return SubComments;
	}

	public void setSubComments(List<SubComments> subComments) {
		// The given list itself is stored, so later changes the caller makes to it show up here.
		SubComments = subComments;
	}
}
