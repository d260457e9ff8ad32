/*
 * Holds one news post: author name and phone, city and location, text content, picture URLs, an
 * anonymity flag, view, praise and comment counts, add time in two forms, release, push and reward
 * states, and a reward amount. Every method is a plain getter or setter over one field, so the
 * object is filled by setters and read back unchanged.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

public class MExclusiveNews {
    private String KeyID;
    private String RealName;
    private String TelePhone;
    private String City;
    private String Content;
    /**
     * getPicUrls returns the stored List itself, not a copy, so changes made through it alter this
     * entity.
     */
    private List<String> PicUrls;
    private String Location;
    /**
     * IsAnonymous is an int flag; RealName and TelePhone are still returned as set whatever its
     * value, so any hiding of the author happens outside this class.
     */
    private int IsAnonymous;
    /**
     * Hits, PraiseNum and CommentNum are plain ints with no increment method; a count changes only
     * when its setter is called with a new total.
     */
    private int Hits;
    private int PraiseNum;
    private int CommentNum;
    /**
     * AddTime and AddTimeStr are independent fields; setting one does not update the other, so
     * both must be filled if callers read both.
     */
    private String AddTime;
    private String AddTimeStr;
    private int ReleaseStatus;
    private int PushStatus;
    private int PushPriority;
    private int RewardStatus;
    /**
     * RewardMoney is a double, so amounts are binary floating point and are stored without
     * rounding or scale.
     */
    private double RewardMoney;

    public String getAddTimeStr() {
        return AddTimeStr;
    }

    public void setAddTimeStr(String addTimeStr) {
        AddTimeStr = addTimeStr;
    }

    public String getKeyID() {
        return KeyID;
    }

    public void setKeyID(String keyID) {
        KeyID = keyID;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getTelePhone() {
        return TelePhone;
    }

    public void setTelePhone(String telePhone) {
        TelePhone = telePhone;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public List<String> getPicUrls() {
        return PicUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        PicUrls = picUrls;
    }

    public String getLocation() {
        return Location;
    }

    public int getIsAnonymous() {
        return IsAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        IsAnonymous = isAnonymous;
    }

    public int getHits() {
        return Hits;
    }

    public void setHits(int hits) {
        Hits = hits;
    }

    public int getPraiseNum() {
        return PraiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        PraiseNum = praiseNum;
    }

    public int getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(int commentNum) {
        CommentNum = commentNum;
    }

    public int getReleaseStatus() {
        return ReleaseStatus;
    }

    public void setReleaseStatus(int releaseStatus) {
        ReleaseStatus = releaseStatus;
    }

    public int getPushStatus() {
        return PushStatus;
    }

    public void setPushStatus(int pushStatus) {
        PushStatus = pushStatus;
    }

    public int getPushPriority() {
        return PushPriority;
    }

    public void setPushPriority(int pushPriority) {
        PushPriority = pushPriority;
    }

    public int getRewardStatus() {
        return RewardStatus;
    }

    public void setRewardStatus(int rewardStatus) {
        RewardStatus = rewardStatus;
    }

    public double getRewardMoney() {
        return RewardMoney;
    }

    public void setRewardMoney(double rewardMoney) {
        RewardMoney = rewardMoney;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }
}
