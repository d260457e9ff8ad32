/*
 * Carries one points-store item: sponsor, address, detail text, counts, required points, release
 * and end times as preformatted strings, an exchange flag and a key string. The class only stores
 * values. Every setter overwrites one field and every getter returns it unchanged, and nothing
 * links related fields such as LimitNum and TotalNum.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

public class IntegralStoreNewEntity {
    private String KeyID;
    private String Sponsor;
    private String Address;
    private String Detail;
    private String FavourInfo;
    private int PushPosition;
    private int Priority;
    /**
     * getPicUrlList hands out this same List reference, so edits made by a caller show up in the
     * entity; the list is whatever was passed to setPicUrlList and may be null.
     */
    private List<String> PicUrlList;
    private int LimitNum;
    private int TotalNum;
    private int NeedIntegral;
    /**
     * IsExchanged is an int, not a boolean, so any value may be stored; the class does not hold it
     * to 0 or 1.
     */
    private int IsExchanged;
    /**
     * ReleaseTimeStr and EndTimeStr are kept as text; nothing here parses or compares them, so any
     * ordering or expiry check needs its own parsing.
     */
    private String ReleaseTimeStr;
    private String EndTimeStr;
    private String CDKey;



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

    public void setCDKey(String cDKey) {
        CDKey = cDKey;
    }
}
