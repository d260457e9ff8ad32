/*
 * Describes one designer as a list row: key, name, avatar, employment time, price, company name, a
 * case picture, a case count and a star value.
 */
package com.miledex.sixteenhourapp.entity;

public class DesignerListItem {
    /**
     * The fields are public as well as having getters and setters, so code can change them
     * directly and bypass the setters. Both paths read and write the same storage.
     */
    public String KeyId;
    public String DesignerName;
    public String AvatarPic;
    public String EmploymentTime;
    public String Price;
    public String CorporateName;
    public String CasePic;
    /**
     * CaseNumber and StarLeve are ints that read 0 when unset, so a zero cannot be told apart from
     * a missing value. No range is enforced.
     */
    public int CaseNumber;
    public int StarLeve;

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

    public String getEmploymentTime() {
        return EmploymentTime;
    }

    public void setEmploymentTime(String employmentTime) {
        EmploymentTime = employmentTime;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getCorporateName() {
        return CorporateName;
    }

    public void setCorporateName(String corporateName) {
        CorporateName = corporateName;
    }

    public String getCasePic() {
        return CasePic;
    }

    public void setCasePic(String casePic) {
        CasePic = casePic;
    }

    public int getCaseNumber() {
        return CaseNumber;
    }

    public void setCaseNumber(int caseNumber) {
        CaseNumber = caseNumber;
    }

    public int getStarLeve() {
        return StarLeve;
    }

    public void setStarLeve(int starLeve) {
        StarLeve = starLeve;
    }
}
