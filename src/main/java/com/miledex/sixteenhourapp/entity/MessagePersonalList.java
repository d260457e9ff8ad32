/*
 * Holds one personal message with its key, title, content, push time text, push type and read
 * flag. Implementing Serializable lets it be written with Java object serialization, and all its
 * fields are String or int.
 */
package com.miledex.sixteenhourapp.entity;

import java.io.Serializable;

/**
 * 说明：
 * 纸条
 * 私信
 */
public class MessagePersonalList implements Serializable {
    private String KeyID;
    private String Title;
    private String Content;
    private String PushTimeStr;
    private int PushType;
    /**
     * IsRead is an int with no range check, so any value set is kept and an unset object reads 0.
     */
    private int IsRead;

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
