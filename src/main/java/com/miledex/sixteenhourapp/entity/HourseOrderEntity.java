/*
 * Bundles several lists: price strings, building-type strings, city strings, building labels, and
 * a list of string lists. Each is stored and returned by reference, and each stays null until set.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

/**
 * 户型单
 */

public class HourseOrderEntity {

    private List<String> PriceList;
    private List<String> BuildingTypeList;
    /**
     * hourseOrderEntities holds lists whose elements are themselves lists of strings. No inner
     * length is fixed, and either level may be null.
     */
    private List<List<String>> hourseOrderEntities;
    /**
     * The last three fields are lower-case, so their setters use this, while the first two are
     * assigned by bare name.
     */
    private List<String> cityList;
    private List<BuildingLabels> buildingLabels;

    public List<String> getPriceList() {
        return PriceList;
    }

    public void setPriceList(List<String> priceList) {
        PriceList = priceList;
    }

    public List<String> getBuildingTypeList() {
        return BuildingTypeList;
    }

    public void setBuildingTypeList(List<String> buildingTypeList) {
        BuildingTypeList = buildingTypeList;
    }

    public List<List<String>> getHourseOrderEntities() {
        return hourseOrderEntities;
    }

    public void setHourseOrderEntities(List<List<String>> hourseOrderEntities) {
        this.hourseOrderEntities = hourseOrderEntities;
    }

    public List<String> getCityList() {
        return cityList;
    }

    public void setCityList(List<String> cityList) {
        this.cityList = cityList;
    }

    public List<BuildingLabels> getBuildingLabels() {
        return buildingLabels;
    }

    public void setBuildingLabels(List<BuildingLabels> buildingLabels) {
        this.buildingLabels = buildingLabels;
    }
}
