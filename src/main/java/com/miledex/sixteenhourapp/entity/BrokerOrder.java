/*
 * Carries one broker order as a flat record: customer and broker contact details, building
 * reference, order time and two int status flags, plus a letter used for sorting and an
 * unread-message count. Every field goes through a plain getter and setter with no checks, so
 * values are stored exactly as given.
 */
package com.miledex.sixteenhourapp.entity;

public class BrokerOrder {

	/**
	 * 客户电话
	 */
	private String GeneralUserPhone;
	/**
	 * 客户姓名
	 */
	private String GeneralRealName;
	/**
	 * 客户备注名
	 */
	private String GeneralRemarkName;
	/**
	 * 客户头像地址
	 */
	private String GeneralHeadUrl;
	/**
	 * 经纪人电话
	 */
	private String BrokerPhone;
	/**
	 * 经纪人姓名
	 */
	private String BrokerRealName;
	/**
	 * 经纪人头像地址
	 */
	private String BrokerHeadUrl;
	/**
	 * 订单号
	 */
	private String OrderID;

	/**
	 * 楼盘ID
	 */
	private String BuildingID;
	/**
	 * 楼盘名称
	 */
	private String BuildingName;
	/**
	 * 申请时间
	 */
	private String OrderTime;

	/**
	 * 是否通过
	 */
	private int OrderStatus;

	/**
	 * 是否评价 0否，1是
	 * 
	 */
	private int EvaluateStatus;
	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	public String getGeneralUserPhone() {
		return GeneralUserPhone;
	}

	public void setGeneralUserPhone(String generalUserPhone) {
		GeneralUserPhone = generalUserPhone;
	}

	public String getGeneralRealName() {
		return GeneralRealName;
	}

	public void setGeneralRealName(String generalRealName) {
		GeneralRealName = generalRealName;
	}

	public String getGeneralRemarkName() {
		return GeneralRemarkName;
	}

	public void setGeneralRemarkName(String generalRemarkName) {
		GeneralRemarkName = generalRemarkName;
	}

	public String getGeneralHeadUrl() {
		return GeneralHeadUrl;
	}

	public void setGeneralHeadUrl(String generalHeadUrl) {
		GeneralHeadUrl = generalHeadUrl;
	}

	public String getBrokerPhone() {
		return BrokerPhone;
	}

	public void setBrokerPhone(String brokerPhone) {
		BrokerPhone = brokerPhone;
	}

	public String getBrokerRealName() {
		return BrokerRealName;
	}

	public void setBrokerRealName(String brokerRealName) {
		BrokerRealName = brokerRealName;
	}

	public String getBrokerHeadUrl() {
		return BrokerHeadUrl;
	}

	public void setBrokerHeadUrl(String brokerHeadUrl) {
		BrokerHeadUrl = brokerHeadUrl;
	}

	public String getBuildingID() {
		return BuildingID;
	}

	public void setBuildingID(String buildingID) {
		BuildingID = buildingID;
	}

	public String getBuildingName() {
		return BuildingName;
	}

	public void setBuildingName(String buildingName) {
		BuildingName = buildingName;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	/**
	 * Int field, so an order never given a status reads 0.
	 */
	public int getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}

	/**
	 * Per the field note, 0 means not evaluated and 1 evaluated; 0 is also the default before any
	 * set, so an unset order reads as not evaluated.
	 */
	public int getEvaluateStatus() {
		return EvaluateStatus;
	}

	public void setEvaluateStatus(int evaluateStatus) {
		EvaluateStatus = evaluateStatus;
	}

	
	
	/**
	 * Not filled by this class; whatever sets it supplies the initial letter used when sorting
	 * orders, and it stays null until then.
	 */
	private String sortLetters; // 显示数据拼音的首字母

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	/**
	 * Starts as the string "0" rather than null, so an order with no count set still reads as zero
	 * unread; being a String, callers must parse it to compare or add.
	 */
	private String UnreadMessageNum = "0";

	public String getUnreadMessageNum() {
		return UnreadMessageNum;
	}

	public void setUnreadMessageNum(String unreadMessageNum) {
		UnreadMessageNum = unreadMessageNum;
	}
	

}
