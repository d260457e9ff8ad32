/*
 * Holds one reply to a comment as plain state: who replied and what they wrote, the comment it
 * answers, the news item it belongs to, and optional linked objects of three other entity types.
 * Every field is private and is reached only through a matching getter and setter pair. No method
 * checks or converts a value, so nulls and defaults pass through unchanged.
 */
package com.miledex.sixteenhourapp.entity;

/**
 * 评论回复
 */

public class CommentReply {

    /**
     * The fields have capitalised names, so each setter can assign using the bare field name. Only
     * the lower-case parameter name keeps that assignment from becoming a self-assignment;
     * renaming a parameter to match its field would silently break it.
     */
    private String ReplyID;
    private String NewsID;
    private String ReplyTelePhone;
    private String ReplyName;
    private String ReplyHeadUrl;
    private String ReplyContent;
    private String SourceID;
    private String SourceName;
    private String SourceContent;
    /**
     * AddTime is kept as a string, so ordering or comparing replies by time depends on whatever
     * text format the caller stores.
     */
    private String AddTime;
    /**
     * Pavilion, NewsInfo and SportsManInfo are object references that stay null until their
     * setters are called, so readers must null-check them.
     */
    private SportPerferentialEntity Pavilion;
    private MNewsInfo NewsInfo;
    private String NewsType;
    private SportZoneEntity SportsManInfo;
    /**
     * ReplyDelete and SourceDelete are ints that read 0 when never set, and the class gives no
     * meaning to particular values.
     */
    private int ReplyDelete;
    private int SourceDelete;

    public int getReplyDelete() {
        return ReplyDelete;
    }

    public void setReplyDelete(int replyDelete) {
        ReplyDelete = replyDelete;
    }

    public int getSourceDelete() {
        return SourceDelete;
    }

    public void setSourceDelete(int sourceDelete) {
        SourceDelete = sourceDelete;
    }

    public String getNewsType() {
        return NewsType;
    }

    public void setNewsType(String newsType) {
        NewsType = newsType;
    }

    public SportZoneEntity getSportsManInfo() {
        return SportsManInfo;
    }

    public void setSportsManInfo(SportZoneEntity sportsManInfo) {
        SportsManInfo = sportsManInfo;
    }

    public SportPerferentialEntity getPavilion() {
        return Pavilion;
    }

    public void setPavilion(SportPerferentialEntity pavilion) {
        Pavilion = pavilion;
    }

    public MNewsInfo getNewsInfo() {
        return NewsInfo;
    }

    public void setNewsInfo(MNewsInfo newsInfo) {
        NewsInfo = newsInfo;
    }

    public String getReplyID() {
        return ReplyID;
    }

    public void setReplyID(String replyID) {
        ReplyID = replyID;
    }

    public String getReplyTelePhone() {
        return ReplyTelePhone;
    }

    public void setReplyTelePhone(String replyTelePhone) {
        ReplyTelePhone = replyTelePhone;
    }

    public String getReplyName() {
        return ReplyName;
    }

    public void setReplyName(String replyName) {
        ReplyName = replyName;
    }

    public String getReplyHeadUrl() {
        return ReplyHeadUrl;
    }

    public void setReplyHeadUrl(String replyHeadUrl) {
        ReplyHeadUrl = replyHeadUrl;
    }

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String replyContent) {
        ReplyContent = replyContent;
    }

    public String getSourceID() {
        return SourceID;
    }

    public void setSourceID(String sourceID) {
        SourceID = sourceID;
    }

    public String getSourceName() {
        return SourceName;
    }

    public void setSourceName(String sourceName) {
        SourceName = sourceName;
    }

    public String getSourceContent() {
        return SourceContent;
    }

    public void setSourceContent(String sourceContent) {
        SourceContent = sourceContent;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getNewsID() {
        return NewsID;
    }

    public void setNewsID(String newsID) {
        NewsID = newsID;
    }

}
