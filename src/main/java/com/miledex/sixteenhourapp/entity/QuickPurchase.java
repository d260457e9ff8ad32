/*
 * Carries a quick-purchase offer's texts, fee amounts and two lists of QuickPurchaseItem through
 * plain getters and setters with no logic. Amounts are Strings, and both lists are stored and
 * returned as the same instances the caller supplied.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

public class QuickPurchase {
	private String	ActivityRule;		//活动规则说明
	private String	ServicePrice;		//申请服务费
	/**
	 * ServicePrice and Money are separate Strings; nothing here subtracts one from the other, so
	 * any deduction has to be computed by the caller after parsing both.
	 */
	private String	Money;				//申请费抵扣金额
	private String	UserProtocol;		//申请费支付用户协议
	private String	PayPicUrl;			//快速购支付图
	private List<QuickPurchaseItem> dataList;   //物品列表
	private List<QuickPurchaseItem> lunboList;  //轮播图

	public List<QuickPurchaseItem> getLunboList() {
		return lunboList;
	}

	public void setLunboList(List<QuickPurchaseItem> lunboList) {
		this.lunboList = lunboList;
	}

	public List<QuickPurchaseItem> getDataList() {
		return dataList;
	}

	public void setDataList(List<QuickPurchaseItem> dataList) {
		this.dataList = dataList;
	}

	public String getActivityRule() {
		return ActivityRule;
	}

	public void setActivityRule(String activityRule) {
		ActivityRule = activityRule;
	}

	public String getServicePrice() {
		return ServicePrice;
	}

	public void setServicePrice(String servicePrice) {
		ServicePrice = servicePrice;
	}

	public String getMoney() {
		return Money;
	}

	public void setMoney(String money) {
		Money = money;
	}

	public String getUserProtocol() {
		return UserProtocol;
	}

	public void setUserProtocol(String userProtocol) {
		UserProtocol = userProtocol;
	}
	public String getPayPicUrl() {
		return PayPicUrl;
	}
	public void setPayPicUrl(String payPicUrl) {
		PayPicUrl = payPicUrl;
	}

}
