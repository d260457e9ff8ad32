/*
 * Plain serializable holder for one account bill record: each field, money and time included, is
 * stored as a String and passed through its getter and setter unchanged, with no parsing or
 * validation.
 */
package com.miledex.sixteenhourapp.entity;

import java.io.Serializable;

/**
 * 账户流水
 * @ClassName AccountBillRecordEntity
 */
public class AccountBillRecordEntity implements Serializable {
	
	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 账户流水记录主键
	 */
	private String KeyID;
	/**
	 * 账单金额
	 */
    private String BillMoney;
    /**
     * 交易类型
     */
    private String TradeType;
    /**
     * 账单状态
     */
    private String BillStatus;
	 /**
	  * 审核备注
	  */
    private String AuditRemark;
    /**
     * 楼盘id
     */
    private String BuildingID;
	 /**
	  * 楼盘名字
	  */
    private String BuildingName;
    
    /**
     * 交易提交时间
     */
    private String AddTime;
    
	public String getKeyID() {
		return KeyID;
	}
	public void setKeyID(String keyID) {
		KeyID = keyID;
	}
	/**
	 * Returns the amount exactly as set, so any numeric parsing or formatting is left to the
	 * caller, and it is null when never set.
	 */
	public String getBillMoney() {
		return BillMoney;
	}
	public void setBillMoney(String billMoney) {
		BillMoney = billMoney;
	}
	public String getTradeType() {
		return TradeType;
	}
	public void setTradeType(String tradeType) {
		TradeType = tradeType;
	}
	public String getBillStatus() {
		return BillStatus;
	}
	public void setBillStatus(String billStatus) {
		BillStatus = billStatus;
	}
	public String getAuditRemark() {
		return AuditRemark;
	}
	public void setAuditRemark(String auditRemark) {
		AuditRemark = auditRemark;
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
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
    
    
    

}
