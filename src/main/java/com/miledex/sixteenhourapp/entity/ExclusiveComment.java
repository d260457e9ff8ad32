/*
 * Receives one comment record from parsed JSON. Each setter stores its value unchanged, and the
 * class has no getters, so the fields are only ever written from outside.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

/**
 * 爆料评论（data.CommentList），fastjson 按键填充。
 */
public class ExclusiveComment {

	private String KeyID;
	private String NewsID;
	private String TelePhone;
	private String RealName;
	private String HeadUrl;
	private String Content;
	private String ParentID;
	private String ParentName;
	/**
	 * PraiseNum and IsDelete are ints, unlike the other scalar fields, so they read as 0 when
	 * never set rather than null.
	 */
	private int PraiseNum;
	private int IsDelete;
	private String AddTimeStr;
	/**
	 * Nests the same type, so replies can form a tree of any depth; the list is kept by reference.
	 */
	private List<ExclusiveComment> SubComments;

	public void setKeyID(String keyID) {
		KeyID = keyID;
	}

	public void setNewsID(String newsID) {
		NewsID = newsID;
	}

	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public void setHeadUrl(String headUrl) {
		HeadUrl = headUrl;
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

	public void setPraiseNum(int praiseNum) {
		PraiseNum = praiseNum;
	}

	public void setIsDelete(int isDelete) {
		IsDelete = isDelete;
	}

	public void setAddTimeStr(String addTimeStr) {
		AddTimeStr = addTimeStr;
	}

	public void setSubComments(List<ExclusiveComment> subComments) {
		SubComments = subComments;
	}
}
