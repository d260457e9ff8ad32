/*
 * Holds one record as mutable fields, each read and written only through its own getter and setter
 * pair. Nothing here validates values or links one field to another, so unset strings and the list
 * read as null and unset ints as zero. Callers fill it with setters and read it back with getters,
 * in any order.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.ArrayList;

public class SportPerferentialEntity {
    private String KeyID;
    private String Sponsor;
    private String Address;
    private String Telephone;
    private String FavourInfo;
    /**
     * Type and Priority are bare ints: no range or set of allowed codes is checked, so any int is
     * stored as given.
     */
    private int Type;
    private int Priority;
    /**
     * Null until set; the getter hands back the very list the setter received, so a caller that
     * adds to it changes this entity too.
     */
    private ArrayList<String> PicUrls;
    /**
     * LimitNum, ActualNum and ShowNum are stored independently: nothing keeps ActualNum at or
     * below LimitNum, nor ties ShowNum to either.
     */
    private int LimitNum;
    private int ActualNum;
    private int ShowNum;
    private int Hits;
    private int CommentNum;
    /**
     * Dates and the countdown are kept as text and never parsed or compared here, so CountdownStr
     * is not recomputed when EndDate changes.
     */
    private String ReleaseDate;
    private String EndDate;
    private String CountdownStr;
    private String Rules;
    private int Pviews;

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

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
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

    public ArrayList<String> getPicUrls() {
        return PicUrls;
    }

    /**
     * Stores the reference, not a copy; passing null clears the pictures, and getPicUrls then
     * returns null.
     */
    public void setPicUrls(ArrayList<String> picUrls) {
        PicUrls = picUrls;
    }

    public int getLimitNum() {
        return LimitNum;
    }

    public void setLimitNum(int limitNum) {
        LimitNum = limitNum;
    }

    public int getActualNum() {
        return ActualNum;
    }

    public void setActualNum(int actualNum) {
        ActualNum = actualNum;
    }

    public int getShowNum() {
        return ShowNum;
    }

    public void setShowNum(int showNum) {
        ShowNum = showNum;
    }

    public int getHits() {
        return Hits;
    }

    public void setHits(int hits) {
        Hits = hits;
    }

    public int getPviews() {
        return Pviews;
    }

    public void setPviews(int pviews) {
        Pviews = pviews;
    }

    public int getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(int commentNum) {
        CommentNum = commentNum;
    }

    public String getReleaseDate() {
        return ReleaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        ReleaseDate = releaseDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getCountdownStr() {
        return CountdownStr;
    }

    public void setCountdownStr(String countdownStr) {
        CountdownStr = countdownStr;
    }

    public String getRules() {
        return Rules;
    }

    public void setRules(String rules) {
        Rules = rules;
    }
}
