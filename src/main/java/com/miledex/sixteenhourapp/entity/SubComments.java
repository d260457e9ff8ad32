/*
 * Holds one reply under a comment: author, content, parent link, a deletion flag and two time
 * fields. AddTimeStr is kept as display text and AddTimeStamp as a long that compares directly.
 * HeadUrl and AddTimeStr have setters only.
 */
package com.miledex.sixteenhourapp.entity;

/**
 * 评论的回复，由 JsonParse 逐键填充；AddTimeStamp 用于排序。
 */
public class SubComments {

	private String KeyID;
	private String NewsID;
	private String TelePhone;
	private String RealName;
	private String HeadUrl;
	private String Content;
	/**
	 * ParentID and ParentName stay null unless the parser sets them.
	 */
	private String ParentID;
	private String ParentName;
	/**
	 * An int flag that stays 0 when it is never set.
	 */
	private int IsDelete;
	private String AddTimeStr;
	/**
	 * A long, so values compare numerically without parsing. The default of 0 puts an unset reply
	 * first in an ascending sort.
	 */
	private long AddTimeStamp;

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

	public void setHeadUrl(String headUrl) {
		HeadUrl = headUrl;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public String getParentName() {
		return ParentName;
	}

	public void setParentName(String parentName) {
		ParentName = parentName;
	}

	public int getIsDelete() {
		return IsDelete;
	}

	public void setIsDelete(int isDelete) {
		IsDelete = isDelete;
	}

	public void setAddTimeStr(String addTimeStr) {
		AddTimeStr = addTimeStr;
	}

	public long getAddTimeStamp() {
		return AddTimeStamp;
	}

	public void setAddTimeStamp(long addTimeStamp) {
		AddTimeStamp = addTimeStamp;
	}
}
