/*
 * Receives one entry from the server message list. Its seven setters store values unchanged and
 * there are no getters, so the values are only written from outside.
 */
package com.miledex.sixteenhourapp.entity;

/**
 * 服务器消息列表一项，由 JsonParse.parseServerMessageList 填充。
 */
public class MessageFromServerListEntity {

	private String MessageKeyID;
	private String MessageID;
	private String MessageTitle;
	private String MessageUserPhone;
	private String MessagePushTime;
	/**
	 * Status and count are ints and stay 0 when the parser never sets them.
	 */
	private int MessageStatus;
	private int MessageCount;

	public void setMessageKeyID(String messageKeyID) {
		MessageKeyID = messageKeyID;
	}

	public void setMessageID(String messageID) {
		MessageID = messageID;
	}

	public void setMessageTitle(String messageTitle) {
		MessageTitle = messageTitle;
	}

	public void setMessageUserPhone(String messageUserPhone) {
		MessageUserPhone = messageUserPhone;
	}

	public void setMessagePushTime(String messagePushTime) {
		MessagePushTime = messagePushTime;
	}

	public void setMessageStatus(int messageStatus) {
		MessageStatus = messageStatus;
	}

	public void setMessageCount(int messageCount) {
		MessageCount = messageCount;
	}
}
