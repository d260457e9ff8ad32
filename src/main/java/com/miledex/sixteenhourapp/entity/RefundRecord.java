/*
 * Stores one refund record's six String fields, all null until set, with accessors that store and
 * return values as given.
 */
package com.miledex.sixteenhourapp.entity;

/**
 * 退款记录
 */
public class RefundRecord {
	private String	KeyId;			//主键
	private String	OrderId;		//订单编号
	private String	PayMethod;		//申请费支付方式
	/**
	 * The amount is text, so totals or comparisons need parsing first.
	 */
	private String	RefundPrice;	//退款金额
	/**
	 * State and AddTime are free-form Strings; no state values or time format are defined here.
	 */
	private String	State;
	private String	AddTime;

	public String getKeyId() {
		return KeyId;
	}

	public void setKeyId(String keyId) {
		KeyId = keyId;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getPayMethod() {
		return PayMethod;
	}

	public void setPayMethod(String payMethod) {
		PayMethod = payMethod;
	}

	public String getRefundPrice() {
		return RefundPrice;
	}

	public void setRefundPrice(String refundPrice) {
		RefundPrice = refundPrice;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
}
