/*
 * Records one exchange of an item for points. It holds the item's sponsor, address, details and
 * pictures, its limits and point cost, and its release and end times as text. It also holds the
 * state of this exchange, such as a code, a type, and used or exchanged flags. Each field is
 * private and is read or written through a getter and setter with no checks, so the object carries
 * whatever values were set.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

/**
 * 商品兑换记录
 */

public class ExchangeRecord {

    private int ExchangeID;
    private String KeyID;
    private String Sponsor;
    private String Address;
    private String Detail;
    private String FavourInfo;
    /**
     * The int fields read 0 when not set, so a 0 in IsExchanged, IsUsed or IsPackage cannot be
     * told from an unset field. The class gives no meaning to any other value.
     */
    private int PushPosition;
    private int Priority;
    /**
     * LimitNum, TotalNum and NeedIntegral are stored independently. Nothing here keeps LimitNum
     * within TotalNum or rejects negative values.
     */
    private int LimitNum;
    private int TotalNum;
    private int NeedIntegral;
    private String ReleaseTimeStr;
    private String EndTimeStr;
    private int IsExchanged;
    private String CDKey;
    private int Type;
    private int IsUsed;
    /**
     * phone is the one lower-case field, so its setter needs this to reach it, whereas the
     * capitalised fields are assigned by bare name.
     */
    private String phone;
    /**
     * PicUrlList stores the caller's list reference unchanged and may be null.
     */
    private List<String> PicUrlList;
    private int IsPackage;

    public int getExchangeID() {
        return ExchangeID;
    }

    public void setExchangeID(int exchangeID) {
        ExchangeID = exchangeID;
    }

    public String getKeyID() {
        return KeyID;
    }

    public void setKeyID(String keyID) {
        KeyID = keyID;
    }

    public String getSponsor() {
        return Sponsor;
    }

    public void setSponsor(String sponsor) {
        Sponsor = sponsor;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public String getFavourInfo() {
        return FavourInfo;
    }

    public void setFavourInfo(String favourInfo) {
        FavourInfo = favourInfo;
    }

    public int getPushPosition() {
        return PushPosition;
    }

    public void setPushPosition(int pushPosition) {
        PushPosition = pushPosition;
    }

    public int getPriority() {
        return Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public List<String> getPicUrlList() {
        return PicUrlList;
    }

    public void setPicUrlList(List<String> picUrlList) {
        PicUrlList = picUrlList;
    }

    public int getLimitNum() {
        return LimitNum;
    }

    public void setLimitNum(int limitNum) {
        LimitNum = limitNum;
    }

    public int getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(int totalNum) {
        TotalNum = totalNum;
    }

    public int getNeedIntegral() {
        return NeedIntegral;
    }

    public void setNeedIntegral(int needIntegral) {
        NeedIntegral = needIntegral;
    }

    public String getReleaseTimeStr() {
        return ReleaseTimeStr;
    }

    public void setReleaseTimeStr(String releaseTimeStr) {
        ReleaseTimeStr = releaseTimeStr;
    }

    public String getEndTimeStr() {
        return EndTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        EndTimeStr = endTimeStr;
    }

    public int getIsExchanged() {
        return IsExchanged;
    }

    public void setIsExchanged(int isExchanged) {
        IsExchanged = isExchanged;
    }

    public String getCDKey() {
        return CDKey;
    }

    /**
     * The parameter cDKey differs from the field CDKey only by case, which is what lets the bare
     * assignment reach the field.
     */
    public void setCDKey(String cDKey) {
        CDKey = cDKey;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getIsUsed() {
        return IsUsed;
    }

    public void setIsUsed(int isUsed) {
        IsUsed = isUsed;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIsPackage() {
        return IsPackage;
    }

    public void setIsPackage(int isPackage) {
        IsPackage = isPackage;
    }
}
