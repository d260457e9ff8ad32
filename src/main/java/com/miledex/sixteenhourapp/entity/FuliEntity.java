/*
 * Describes one store: its contact details, descriptive text, a login id, discount and activity
 * text, and one picture URL. Every value is a string kept in a private field behind a plain getter
 * and setter.
 */
package com.miledex.sixteenhourapp.entity;

public class FuliEntity {

    private String KeyID;
    private String StoreName;
    private String CateringType;
    private String Phone;
    private String StoreAddress;
    /**
     * Weight is a string, so any ordering by weight must parse it first. A non-numeric value is
     * stored without complaint and would fail only where a caller parses it.
     */
    private String Weight;
    private String StoreIntroduction;
    /**
     * LoginId is kept alongside KeyID as a separate string, and the class does not relate the two.
     */
    private String LoginId;
    private String Agio;
    private String ActivityMore;
    private String PicUrl;

    public String getKeyID() {
        return KeyID;
    }

    public void setKeyID(String keyID) {
        KeyID = keyID;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getCateringType() {
        return CateringType;
    }

    public void setCateringType(String cateringType) {
        CateringType = cateringType;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getStoreAddress() {
        return StoreAddress;
    }

    public void setStoreAddress(String storeAddress) {
        StoreAddress = storeAddress;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getStoreIntroduction() {
        return StoreIntroduction;
    }

    public void setStoreIntroduction(String storeIntroduction) {
        StoreIntroduction = storeIntroduction;
    }

    public String getLoginId() {
        return LoginId;
    }

    public void setLoginId(String loginId) {
        LoginId = loginId;
    }

    public String getAgio() {
        return Agio;
    }

    public void setAgio(String agio) {
        Agio = agio;
    }

    public String getActivityMore() {
        return ActivityMore;
    }

    public void setActivityMore(String activityMore) {
        ActivityMore = activityMore;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }
}
