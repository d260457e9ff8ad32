/*
 * Holds one district's name, type, coordinates and destination id, and also serves as a lazily
 * created shared instance that can carry a list of further CityDistrict entries. getInstance
 * creates the shared object on the first call and returns that same object until onDes clears it.
 * The next getInstance after that builds a fresh, empty one.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

public class CityDistrict {

    private static CityDistrict cityDistrict;

    private String DistrictName;
    private String AreaLine;
    private String DistrictType;
    /**
     * Coordinates are Strings here, unlike the doubles in Business.ProjectInfoBean, so callers
     * must parse them before use.
     */
    private String Lon;
    private String Lat;
    /**
     * A primitive int, so an unset id reads as 0.
     */
    private int DestinationID;

    private List<CityDistrict> list=null;

    public static CityDistrict getInstance(){
        if(cityDistrict==null){
            cityDistrict=new CityDistrict();
        }
        return cityDistrict;
    }

    /**
     * Empties the stored list in place before dropping it, so any other holder of the list passed
     * to setList sees it emptied too, and that list must support clear(). The static instance is
     * reset no matter which object onDes is called on.
     */
    public void onDes(){
        if(list!=null){
            list.clear();
            list=null;
        }
        cityDistrict=null;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public void setDistrictName(String districtName) {
        DistrictName = districtName;
    }

    public String getAreaLine() {
        return AreaLine;
    }

    public void setAreaLine(String areaLine) {
        AreaLine = areaLine;
    }

    public String getDistrictType() {
        return DistrictType;
    }

    public void setDistrictType(String districtType) {
        DistrictType = districtType;
    }

    public String getLon() {
        return Lon;
    }

    public void setLon(String lon) {
        Lon = lon;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public List<CityDistrict> getList() {
        return list;
    }

    public void setList(List<CityDistrict> list) {
        this.list = list;
    }

    public int getDestinationID() {
        return DestinationID;
    }

    public void setDestinationID(int destinationID) {
        DestinationID = destinationID;
    }
}
