/*
 * Holds one house-type entry: building id, type name, room style, area, picture URL, room count
 * text and sort letters. It also has two fields with initial values, one for a numeric room count
 * and one for whether the room style is shown. It implements Serializable, so the same
 * serialVersionUID rule applies: changing fields alters the derived id.
 */
package com.miledex.sixteenhourapp.entity;

import java.io.Serializable;

/**
 * 户型单信息
 */

public class HouseStyleInfo implements Serializable{

    private String BuildingID;
    private String HouseTypeName;
    private String RoomStyle;
    private String Area;
    private String PicURL;
    /**
     * RoomNum is text while roomNumBer is an int, and the class does not keep the two in step.
     */
    private String RoomNum;
    private String SortLetters;//拼音


    /**
     * roomNumBer starts at -1 rather than 0, so an unset count can be told apart from a real count
     * of 0. Readers must treat -1 as unset.
     */
    private int roomNumBer = -1;//室

    /**
     * showRoomStyle starts false, so an entry hides its room style until setShowRoomStyle(true) is
     * called.
     */
    private boolean showRoomStyle = false;

    public String getBuildingID() {
        return BuildingID;
    }

    public void setBuildingID(String buildingID) {
        BuildingID = buildingID;
    }

    public String getHouseTypeName() {
        return HouseTypeName;
    }

    public void setHouseTypeName(String houseTypeName) {
        HouseTypeName = houseTypeName;
    }

    public String getRoomStyle() {
        return RoomStyle;
    }

    public void setRoomStyle(String roomStyle) {
        RoomStyle = roomStyle;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getPicURL() {
        return PicURL;
    }

    public void setPicURL(String picURL) {
        PicURL = picURL;
    }

    public String getRoomNum() {
        return RoomNum;
    }

    public void setRoomNum(String roomNum) {
        RoomNum = roomNum;
    }

    public String getSortLetters() {
        return SortLetters;
    }

    public void setSortLetters(String sortLetters) {
        SortLetters = sortLetters;
    }

    public boolean isShowRoomStyle() {
        return showRoomStyle;
    }


    public int getRoomNumBer() {
        return roomNumBer;
    }

    public void setRoomNumBer(int roomNumBer) {
        this.roomNumBer = roomNumBer;
    }

    public void setShowRoomStyle(boolean showRoomStyle) {
        this.showRoomStyle = showRoomStyle;
    }
}
