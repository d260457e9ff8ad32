/*
 * Holds one system message with the same six fields as MessagePersonalList, as its own
 * Serializable type; MessageDetailEntity keeps these in a list apart from the personal messages.
 */
package com.miledex.sixteenhourapp.entity;

import java.io.Serializable;

public class MessageSysList implements Serializable {

    private String KeyID;   //消息推送表主键
    private String Title;   //标题
    private String Content; //内容
    private String PushTimeStr; //推送时间String
    private int PushType;       //推送类型
    /**
     * PushType and IsRead store any int given; the class defines no constants or checks, so the
     * meaning of each value is set by the code that fills and reads them.
     */
    private int IsRead;         //是否已读

    public String getKeyID() {
        return KeyID;
    }

    public void setKeyID(String keyID) {
        KeyID = keyID;
    }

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
}
