/*
 * Holds one points-related record as plain mutable state: string identifiers and descriptions, int
 * codes and counters, and a list of picture URL strings. Each getter returns its field as stored
 * and each setter replaces it with no checks, so the object is filled by setters and then read
 * back.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.ArrayList;

public class IntegralEntity{
    private String  KeyID;
    private String Sponsor;
    private String Address;
    private String FavourInfo;
    private int Type; //活动形式
    /**
     * Priority, LimitNum, NeedIntegral and Status start at 0 until set, so reading 0 may mean the
     * setter was never called.
     */
    private int Priority;
    private int LimitNum;
    private int NeedIntegral;
    private int Status;
    /**
     * getPicUrls returns this same ArrayList reference, not a copy, so a caller that adds or
     * removes URLs changes the entity; the field stays null until setPicUrls is called.
     */
    private ArrayList<String> PicUrls;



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



    public String getFavourInfo() {
        return FavourInfo;
    }




    public void setFavourInfo(String favourInfo) {
        FavourInfo = favourInfo;
    }



    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getPriority() {
        return Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public int getLimitNum() {
        return LimitNum;
    }

    public void setLimitNum(int limitNum) {
        LimitNum = limitNum;
    }

    public int getNeedIntegral() {
        return NeedIntegral;
    }

    public void setNeedIntegral(int needIntegral) {
        NeedIntegral = needIntegral;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public ArrayList<String> getPicUrls() {
        return PicUrls;
    }

    public void setPicUrls(ArrayList<String> picUrls) {
        PicUrls = picUrls;
    }
}
