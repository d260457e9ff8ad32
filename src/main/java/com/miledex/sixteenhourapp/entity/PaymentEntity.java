/*
 * Holds one payment with its key, member link, order and serial numbers, amount, phone, add time,
 * delete flag and building name, each read and replaced through a plain getter and setter.
 */
package com.miledex.sixteenhourapp.entity;

public class PaymentEntity{

    private String KeyId;
    private String MemberManageId;
    private String OrderNumber;
    private String SerialNumber;
    /**
     * Money is a float, so amounts are binary floating point with about seven significant digits
     * and are stored without rounding.
     */
    private float Money;
    private String TelPhone;
    private String AddTime;
    /**
     * IsDelete is a plain int; setting it changes only this field and removes nothing, and an
     * unset object reads 0.
     */
    private int IsDelete;
    private String BuildName;



    public String getKeyId() {
        return KeyId;
    }

    public void setKeyId(String keyId) {
        KeyId = keyId;
    }

    public String getMemberManageId() {
        return MemberManageId;
    }

    public void setMemberManageId(String memberManageId) {
        MemberManageId = memberManageId;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public float getMoney() {
        return Money;
    }

    public void setMoney(float money) {
        Money = money;
    }

    public String getTelPhone() {
        return TelPhone;
    }

    public void setTelPhone(String telPhone) {
        TelPhone = telPhone;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public int getIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(int isDelete) {
        IsDelete = isDelete;
    }

    public String getBuildName() {
        return BuildName;
    }

    public void setBuildName(String buildName) {
        BuildName = buildName;
    }
}
