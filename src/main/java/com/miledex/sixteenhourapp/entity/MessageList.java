/*
 * Holds one message row with title, content, push time text, push type, read flag and an unread
 * count, through plain getters and setters.
 */
package com.miledex.sixteenhourapp.entity;

public class MessageList {

    private String Title;
    private String Content;
    private String PushTimeStr;
    private int PushType; //推送类型
    private int IsRead;   //是否已读
    /**
     * unReadCount is kept as a String and, unlike the other fields, starts in lowercase; the class
     * never derives it from IsRead, so it holds only what setUnReadCount was given.
     */
    private String unReadCount;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getPushTimeStr() {
        return PushTimeStr;
    }

    public void setPushTimeStr(String pushTimeStr) {
        PushTimeStr = pushTimeStr;
    }

    public int getPushType() {
        return PushType;
    }

    public void setPushType(int pushType) {
        PushType = pushType;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }
}
