/*
 * Pairs a plate name with a KeyID string, each read and replaced through a plain getter and setter
 * with no checks.
 */
package com.miledex.sixteenhourapp.entity;

public class NewsItemEntity{
   private  String PlateName;
    private  String KeyID;


    public String getPlateName() {
        return PlateName;
    }

    public void setPlateName(String plateName) {
        PlateName = plateName;
    }

    public String getKeyID() {
        return KeyID;
    }

    public void setKeyID(String keyID) {
        KeyID = keyID;
    }
}
