/*
 * Holds one exposure post: city, location, content and pictures, the poster's name and telephone,
 * reward state and amount, release, push and edit status, a refusal reason, and hit, comment and
 * praise counts. It implements Serializable, so instances can be written with Java serialization.
 * Every field is a primitive, a String or an ArrayList of strings.
 */
package com.miledex.sixteenhourapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no serialVersionUID declared, Java derives one from the class structure. Adding, removing
 * or retyping a field changes it, and previously serialised instances then fail to read back.
 */
public class ExposureEntitiy implements Serializable {

    private String City;
    private int PushPriority;
    private String KeyID;
    private String RealName;
    private String Content;
    private String Location;
    private String AddTime;
    private boolean RewardState;
    /**
     * RewardState and RewardMoney are set separately, and nothing here keeps a nonzero amount in
     * step with the state.
     */
    private double RewardMoney;
    /**
     * ReleaseStatus, PushStatus and AllowEdit are ints that read 0 when unset, and their values
     * have no meaning defined in this class.
     */
    private int ReleaseStatus;
    private int PushStatus;
    private String RefuseReason;
    private String TelePhone;
    private int Hits;
    private int CommentNum;
    private int AllowEdit;
    private int IsNewExclusive;
    /**
     * PicUrlsList is declared as ArrayList rather than List, and ArrayList itself implements
     * Serializable. The field stores the caller's list as given and may be null.
     */
    private ArrayList<String> PicUrlsList;
    private int PraiseNum;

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

    public String getKeyID() {
        return KeyID;
    }

    public void setKeyID(String keyID) {
        KeyID = keyID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public boolean isRewardState() {
        return RewardState;
    }

    public void setRewardState(boolean rewardState) {
        RewardState = rewardState;
    }


    /**
     * anonymous is the only field with an initializer and the only lower-case one. It starts
     * false, and its setter needs this because the parameter and the field share a name.
     */
    private boolean anonymous = false;

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public int getHits() {
        return Hits;
    }

    public void setHits(int hits) {
        Hits = hits;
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

    public String getRefuseReason() {
        return RefuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        RefuseReason = refuseReason;
    }

    public int getPushPriority() {
        return PushPriority;
    }

    public void setPushPriority(int pushPriority) {
        PushPriority = pushPriority;
    }

    public double getRewardMoney() {
        return RewardMoney;
    }

    public void setRewardMoney(double rewardMoney) {
        RewardMoney = rewardMoney;
    }

    public int getPraiseNum() {
        return PraiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        PraiseNum = praiseNum;
    }

    public ArrayList<String> getPicUrlsList() {
        return PicUrlsList;
    }

    public void setPicUrlsList(ArrayList<String> picUrlsList) {
        PicUrlsList = picUrlsList;
    }

    public int getAllowEdit() {
        return AllowEdit;
    }

    public void setAllowEdit(int allowEdit) {
        AllowEdit = allowEdit;
    }

    public int getIsNewExclusive() {
        return IsNewExclusive;
    }

    public void setIsNewExclusive(int isNewExclusive) {
        IsNewExclusive = isNewExclusive;
    }
}
