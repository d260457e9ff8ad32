/*
 * Holds one record of member details, a payment amount and status flags as mutable fields with
 * getter and setter pairs. Nothing here validates a value or relates one field to another. Unset
 * strings read as null and unset numbers as zero.
 */
package com.miledex.sixteenhourapp.entity;

public class VipEntity {
    /**
     * Documenttype, Isdiscount and Isdelete are ints, not booleans; nothing limits them to 0 or 1
     * or to any set of codes, so any int is stored as given.
     */
    private int Documenttype;
    private String Keyid;
    private String Buildname;
    private String Membername;
    private String Memberphone;
    private String Identitycard;
    /**
     * Stored as a double, so decimal amounts are binary approximations: for example 0.1 plus 0.2
     * gives 0.30000000000000004. Summing or comparing amounts exactly can therefore be off by such
     * a small fraction.
     */
    private double Paymentmoney;
    private String Discountdetails;
    private int Isdiscount;
    private String Membernumber;
    /**
     * AddTime is kept as text and never parsed or checked here.
     */
    private String AddTime;
    private int Isdelete;
    /**
     * PayType and ExclusiveMembership are free text; no allowed values are enforced.
     */
    private String PayType;
    private String ExclusiveMembership;

    public int getDocumenttype() {
        return Documenttype;
    }

    public void setDocumenttype(int documenttype) {
        Documenttype = documenttype;
    }

    public String getKeyid() {
        return Keyid;
    }

    public void setKeyid(String keyid) {
        Keyid = keyid;
    }

    public String getBuildname() {
        return Buildname;
    }

    public void setBuildname(String buildname) {
        Buildname = buildname;
    }

    public String getMembername() {
        return Membername;
    }

    public void setMembername(String membername) {
        Membername = membername;
    }

    public String getMemberphone() {
        return Memberphone;
    }

    public void setMemberphone(String memberphone) {
        Memberphone = memberphone;
    }

    public String getIdentitycard() {
        return Identitycard;
    }

    public void setIdentitycard(String identitycard) {
        Identitycard = identitycard;
    }

    public double getPaymentmoney() {
        return Paymentmoney;
    }

    public void setPaymentmoney(double paymentmoney) {
        Paymentmoney = paymentmoney;
    }

    public String getDiscountdetails() {
        return Discountdetails;
    }

    public void setDiscountdetails(String discountdetails) {
        Discountdetails = discountdetails;
    }

    public int getIsdiscount() {
        return Isdiscount;
    }

    public void setIsdiscount(int isdiscount) {
        Isdiscount = isdiscount;
    }

    public String getMembernumber() {
        return Membernumber;
    }

    public void setMembernumber(String membernumber) {
        Membernumber = membernumber;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public int getIsdelete() {
        return Isdelete;
    }

    public void setIsdelete(int isdelete) {
        Isdelete = isdelete;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getExclusiveMembership() {
        return ExclusiveMembership;
    }

    public void setExclusiveMembership(String exclusiveMembership) {
        ExclusiveMembership = exclusiveMembership;
    }
}
