/*
 * Holds one record with sponsor, address, holder phone and real name, a PavilionID link, offer
 * text, release, end and use-end times as strings, a use status and a ticket type. Every method is
 * a plain getter or setter over one field, so values are stored and returned unchanged with no
 * validation.
 */
package com.miledex.sixteenhourapp.entity;

public class PavilionUser {
    private String KeyID;
    private String Sponsor;
    private String Address;
    private String TelePhone; //电话
    private String RealName; //真实姓名
    /**
     * PavilionID is a separate string from KeyID; the class does not check that it names any
     * existing record.
     */
    private String PavilionID;
    private String FavourInfo;
    private String ReleaseTimeStr;
    private String EndTimeStr;
    /**
     * UseStatus is never derived from UseEndTimeStr or EndTimeStr; each is set on its own, so a
     * caller that changes one must update the others to keep them consistent.
     */
    private int UseStatus;
    private String UseEndTimeStr;
    private int TicketType ;   //门票类型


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

    public String getPavilionID() {
        return PavilionID;
    }

    public void setPavilionID(String pavilionID) {
        PavilionID = pavilionID;
    }

    public String getSponsor() {
        return Sponsor;
    }

    public void setSponsor(String sponsor) {
        Sponsor = sponsor;
    }


    public String getFavourInfo() {
        return FavourInfo;
    }

    public void setFavourInfo(String favourInfo) {
        FavourInfo = favourInfo;
    }

    public String getReleaseTimeStr() {
        return ReleaseTimeStr;
    }

    public void setReleaseTimeStr(String releaseTimeStr) {
        ReleaseTimeStr = releaseTimeStr;
    }

    public String getEndTimeStr() {
        return EndTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        EndTimeStr = endTimeStr;
    }

    public int getUseStatus() {
        return UseStatus;
    }

    public void setUseStatus(int useStatus) {
        UseStatus = useStatus;
    }

    public String getUseEndTimeStr() {
        return UseEndTimeStr;
    }

    public void setUseEndTimeStr(String useEndTimeStr) {
        UseEndTimeStr = useEndTimeStr;
    }

    public int getTicketType() {
        return TicketType;
    }

    public void setTicketType(int ticketType) {
        TicketType = ticketType;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
