/*
 * Holds one record of text fields, int counters and a string list as mutable fields behind getter
 * and setter pairs, with no validation or logic between them. Each value is null or zero until its
 * setter runs.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.ArrayList;

public class SportZoneEntity {
    private String KeyID;
    private String TelePhone;
    private String RealName;
    private String Content;
    /**
     * Shared by reference: the getter returns the same list object the setter received, so edits
     * through either side show on both; null until set.
     */
    private ArrayList<String> PicUrls;
    private String Location;
    /**
     * Hits, PraiseNum and CommentNum are plain ints with no lower bound or overflow check. No
     * increment method exists here, so raising a count means get, add, then set, e.g. getHits() of
     * 4 followed by setHits(5).
     */
    private int Hits;
    private int PraiseNum;
    private int CommentNum;
    private int PushPriority;
    /**
     * The add time is stored as ready-made text and never parsed, so its format is whatever the
     * setter received.
     */
    private String AddTimeStr;
    private String HeadPic;

    public String getKeyID() {
        return KeyID;
    }

    public void setKeyID(String keyID) {
        KeyID = keyID;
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

    public ArrayList<String> getPicUrls() {
        return PicUrls;
    }

    public void setPicUrls(ArrayList<String> picUrls) {
        PicUrls = picUrls;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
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

    public int getPushPriority() {
        return PushPriority;
    }

    public void setPushPriority(int pushPriority) {
        PushPriority = pushPriority;
    }

    public String getAddTimeStr() {
        return AddTimeStr;
    }

    public void setAddTimeStr(String addTimeStr) {
        AddTimeStr = addTimeStr;
    }

    public String getHeadPic() {
        return HeadPic;
    }

    public void setHeadPic(String headPic) {
        HeadPic = headPic;
    }
}
