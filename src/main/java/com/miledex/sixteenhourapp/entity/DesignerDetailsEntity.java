/*
 * Holds the detail view of one designer: identity and pictures, employment time and style, the
 * employing company's name, address and key, a price, an account, and lists of cases and
 * evaluations. Private fields are exposed only through plain getter and setter pairs that store
 * and return values unchanged.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

/**
 * 设计师详情
 */

public class DesignerDetailsEntity {

    private String KeyId;
    private String DesignerName;
    private String AvatarPic;
    private String CoverPic;
    private String EmploymentTime;
    private String GoodStyle;
    private String CorporateName;
    private String CompanyAddress;
    /**
     * CaseList and EvaluateList hold whatever list reference was set, may be null, and are shared
     * with the caller rather than copied.
     */
    private List<CaseEntity> CaseList;
    private List<EvaluateEntity> EvaluateList;
    /**
     * Price and EmploymentTime are strings, so any arithmetic or sorting on them needs parsing by
     * the caller. A non-numeric value is not rejected here.
     */
    private String Price;
    private String DesignerAccount;
    /**
     * CompanyKeyId sits beside CorporateName and CompanyAddress, so the company is described both
     * by a key and by copied text, and this class does not keep the two in step.
     */
    private String CompanyKeyId;

    public String getKeyId() {
        return KeyId;
    }

    public void setKeyId(String keyId) {
        KeyId = keyId;
    }

    public String getDesignerName() {
        return DesignerName;
    }

    public void setDesignerName(String designerName) {
        DesignerName = designerName;
    }

    public String getAvatarPic() {
        return AvatarPic;
    }

    public void setAvatarPic(String avatarPic) {
        AvatarPic = avatarPic;
    }

    public String getCoverPic() {
        return CoverPic;
    }

    public void setCoverPic(String coverPic) {
        CoverPic = coverPic;
    }

    public String getEmploymentTime() {
        return EmploymentTime;
    }

    public void setEmploymentTime(String employmentTime) {
        EmploymentTime = employmentTime;
    }

    public String getGoodStyle() {
        return GoodStyle;
    }

    public void setGoodStyle(String goodStyle) {
        GoodStyle = goodStyle;
    }

    public String getCorporateName() {
        return CorporateName;
    }

    public void setCorporateName(String corporateName) {
        CorporateName = corporateName;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        CompanyAddress = companyAddress;
    }

    public List<CaseEntity> getCaseList() {
        return CaseList;
    }

    public void setCaseList(List<CaseEntity> caseList) {
        CaseList = caseList;
    }

    public List<EvaluateEntity> getEvaluateList() {
        return EvaluateList;
    }

    public void setEvaluateList(List<EvaluateEntity> evaluateList) {
        EvaluateList = evaluateList;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getDesignerAccount() {
        return DesignerAccount;
    }

    public void setDesignerAccount(String designerAccount) {
        DesignerAccount = designerAccount;
    }

    public String getCompanyKeyId() {
        return CompanyKeyId;
    }

    public void setCompanyKeyId(String companyKeyId) {
        CompanyKeyId = companyKeyId;
    }
}
