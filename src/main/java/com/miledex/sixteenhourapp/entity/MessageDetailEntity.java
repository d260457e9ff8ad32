/*
 * Bundles a reply flag and date, unread and count values, and two message lists, one of
 * MessagePersonalList and one of MessageSysList, with a getter and setter for each field.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

public class MessageDetailEntity {

    private int ExistReplyMsg;
    private String ReplyMsgDate;
    /**
     * UnReadPersonMsg and Count are Strings, not numbers; nothing here parses them, so a caller
     * doing arithmetic must convert them and handle null or non-numeric text.
     */
    private String UnReadPersonMsg;
    private String Count;
    /**
     * Both list getters return the stored references directly, so callers share the lists with
     * this object.
     */
    private List<MessagePersonalList> messagePersonalList;
    private List<MessageSysList> messageSysList;

    public int getExistReplyMsg() {
        return ExistReplyMsg;
    }

    public void setExistReplyMsg(int existReplyMsg) {
        ExistReplyMsg = existReplyMsg;
    }

    public String getReplyMsgDate() {
        return ReplyMsgDate;
    }

    public void setReplyMsgDate(String replyMsgDate) {
        ReplyMsgDate = replyMsgDate;
    }

    public List<MessagePersonalList> getMessagePersonalList() {
        return messagePersonalList;
    }

    public void setMessagePersonalList(List<MessagePersonalList> messagePersonalList) {
        this.messagePersonalList = messagePersonalList;
    }

    public List<MessageSysList> getMessageSysList() {
        return messageSysList;
    }

    public void setMessageSysList(List<MessageSysList> messageSysList) {
        this.messageSysList = messageSysList;
    }

    public String getUnReadPersonMsg() {
        return UnReadPersonMsg;
    }

    public void setUnReadPersonMsg(String unReadPersonMsg) {
        UnReadPersonMsg = unReadPersonMsg;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }
}
