/*
 * Holds one evaluation: a key, a star level, text content, the evaluating user's name and avatar,
 * and the time it was added, all through plain getters and setters.
 */
package com.miledex.sixteenhourapp.entity;

/**
 * 设计师与装修公司评论
 */
public class EvaluateEntity {
    private String KeyId;
    /**
     * StarLevel is a double, so a fractional rating such as 4.5 is kept as is, while an unset
     * value reads 0.0. No bounds are checked.
     */
    private double StarLevel;
    private String Content;
    private String UserName;
    private String UserAvatarPic;
    private String AddTime;

    public String getKeyId() {
        return KeyId;
    }

    public void setKeyId(String keyId) {
        KeyId = keyId;
    }

    public double getStarLevel() {
        return StarLevel;
    }

    public void setStarLevel(double starLevel) {
        StarLevel = starLevel;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserAvatarPic() {
        return UserAvatarPic;
    }

    public void setUserAvatarPic(String userAvatarPic) {
        UserAvatarPic = userAvatarPic;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }
}
