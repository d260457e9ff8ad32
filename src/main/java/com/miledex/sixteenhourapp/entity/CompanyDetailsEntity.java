/*
 * Carries the details of one company: contact and profile text, case and designer counts, a key, a
 * cover picture, and two lists of case and recommended-designer entries. All state lives in
 * private fields behind getter and setter pairs that do no validation.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

public class CompanyDetailsEntity {

    private String CorporateName;
    private String CompanyPhone;
    private String CompanyAddress;
    private String BusinessHours;
    private String AfterService;
    private String CompanyProfile;
    /**
     * CaseNumber and DesignerNumber are strings rather than numbers, and nothing ties them to the
     * sizes of CaseList and DesignerList, so the counts and the lists can disagree.
     */
    private String CaseNumber;
    private String DesignerNumber;
    private String KeyId;
    /**
     * The list setters store the caller's list reference, and the getters return that same
     * reference. A change made through either side is therefore seen by both. Both lists stay null
     * until they are set.
     */
    private List<CaseEntity> CaseList;
    private List<RecommendDesigner> DesignerList;
    private String CoverPic;

    public String getKeyId() {
        return KeyId;
    }

    public void setKeyId(String keyId) {
        KeyId = keyId;
    }

    public String getCorporateName() {
        return CorporateName;
    }

    /**
     * Each setter assigns to a capitalised field through a lower-case parameter, which is what
     * lets the bare assignment reach the field.
     */
    public void setCorporateName(String corporateName) {
        CorporateName = corporateName;
    }

    public String getCompanyPhone() {
        return CompanyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        CompanyPhone = companyPhone;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        CompanyAddress = companyAddress;
    }

    public String getBusinessHours() {
        return BusinessHours;
    }

    public void setBusinessHours(String businessHours) {
        BusinessHours = businessHours;
    }

    public String getAfterService() {
        return AfterService;
    }

    public void setAfterService(String afterService) {
        AfterService = afterService;
    }

    public String getCompanyProfile() {
        return CompanyProfile;
    }

    public void setCompanyProfile(String companyProfile) {
        CompanyProfile = companyProfile;
    }

    public String getCaseNumber() {
        return CaseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        CaseNumber = caseNumber;
    }

    public String getDesignerNumber() {
        return DesignerNumber;
    }

    public void setDesignerNumber(String designerNumber) {
        DesignerNumber = designerNumber;
    }

    public List<CaseEntity> getCaseList() {
        return CaseList;
    }

    public void setCaseList(List<CaseEntity> caseList) {
        CaseList = caseList;
    }

    public List<RecommendDesigner> getDesignerList() {
        return DesignerList;
    }

    public void setDesignerList(List<RecommendDesigner> designerList) {
        DesignerList = designerList;
    }

    public String getCoverPic() {
        return CoverPic;
    }

    public void setCoverPic(String coverPic) {
        CoverPic = coverPic;
    }
}
