/*
 * Holds one case record as nine String fields with plain getters and setters; nothing validates or
 * converts values, and every field stays null until set.
 */
package com.miledex.sixteenhourapp.entity;

/**
 * Unlike the Business beans, it does not implement Serializable, so writing an instance with
 * ObjectOutputStream throws NotSerializableException.
 */
public class CaseEntity {

    private String KeyId;
    private String CasePic;
    private String CaseName;
    private String DesignStyle;
    /**
     * Acreage and Price are Strings, so any numeric use needs parsing by the caller, who must
     * handle null.
     */
    private String Acreage;
    private String Price;
    private String HouseType;
    private String CompanyId;
    private String DesignerId;

    public String getKeyId() {
        return KeyId;
    }

    /**
     * Each setter relies on the parameter differing from the field only in case (keyId vs KeyId);
     * matching names would make the assignment do nothing.
     */
    public void setKeyId(String keyId) {
        KeyId = keyId;
    }

    public String getCasePic() {
        return CasePic;
    }

    public void setCasePic(String casePic) {
        CasePic = casePic;
    }

    public String getCaseName() {
        return CaseName;
    }

    public void setCaseName(String caseName) {
        CaseName = caseName;
    }

    public String getDesignStyle() {
        return DesignStyle;
    }

    public void setDesignStyle(String designStyle) {
        DesignStyle = designStyle;
    }

    public String getAcreage() {
        return Acreage;
    }

    public void setAcreage(String acreage) {
        Acreage = acreage;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getHouseType() {
        return HouseType;
    }

    public void setHouseType(String houseType) {
        HouseType = houseType;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    public String getDesignerId() {
        return DesignerId;
    }

    public void setDesignerId(String designerId) {
        DesignerId = designerId;
    }
}
