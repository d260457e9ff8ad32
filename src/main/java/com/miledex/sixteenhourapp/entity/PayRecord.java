/*
 * Holds one payment record entirely as strings: order number, amount, state, order and pay times,
 * pay method, description, address and consult phone, each with a plain getter and setter.
 */
package com.miledex.sixteenhourapp.entity;

public class PayRecord {
    private String KeyId;
    private String OrderNumber;
    /**
     * Money is text, so nothing here checks its format or does arithmetic; callers must parse it
     * and handle null or non-numeric input.
     */
    private String Money;
    /**
     * State and PayMethod are free strings, so any value passed to their setters is kept as it is.
     */
    private String State;
    /**
     * OrderTime and PayTime are stored unparsed and never compared, so a PayTime earlier than
     * OrderTime would be kept.
     */
    private String OrderTime;
    private String PayTime;
    private String PayMethod;
    private String Depiction;
    private String Address;
    private String ConsultPhone;

    public String getKeyId() {
        return KeyId;
    }

    public void setKeyId(String keyId) {
        KeyId = keyId;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getPayMethod() {
        return PayMethod;
    }

    public void setPayMethod(String payMethod) {
        PayMethod = payMethod;
    }

    public String getDepiction() {
        return Depiction;
    }

    public void setDepiction(String depiction) {
        Depiction = depiction;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getConsultPhone() {
        return ConsultPhone;
    }

    public void setConsultPhone(String consultPhone) {
        ConsultPhone = consultPhone;
    }
}
