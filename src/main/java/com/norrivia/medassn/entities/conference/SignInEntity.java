/*
 * A flat bean for one conference sign-in: each field has a plain getter and setter with no checks,
 * so whatever a caller sets is what gets sent or saved. The draft is written with default Java
 * serialization and declares no serialVersionUID. Adding, removing or retyping a field therefore
 * changes the computed id, and a draft saved earlier then fails to read back with
 * InvalidClassException.
 */
package com.norrivia.medassn.entities.conference;

import java.io.Serializable;

/**
 * 会议签到 form, sent as RECDATA of meetingSignIn and read back by meetingSignInInfo. Kept as a
 * draft with ObjectOutputStream, hence Serializable. sex 1 is male, 0 female; needCredit and tax
 * are 1 for yes.
 */
public class SignInEntity implements Serializable {

    /**
     * The String fields start null and stay null unless set.
     */
    private String rid;
    private String signStatus;
    private String wdNo;
    private String name;
    /**
     * An int left unset stays 0, so a form that never sets sex reads as female.
     */
    private int sex;
    /**
     * A plain int with no range check; 0 is also what an unset age looks like.
     */
    private int age;
    private String company;
    private String tel;
    /**
     * Unset, this is 0, which reads as no credit wanted.
     */
    private int needCredit;
    private String province;
    /**
     * Kept as a plain string; nothing here checks its format.
     */
    private String idCard;
    private String education;
    private String isBase;
    private String title;
    private String email;
    /**
     * Unset, this is 0, meaning no; nothing in the bean clears or checks taxTitle and taxNo when
     * it is 0.
     */
    private int tax;
    private String taxTitle;
    private String taxNo;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getWdNo() {
        return wdNo;
    }

    public void setWdNo(String wdNo) {
        this.wdNo = wdNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getNeedCredit() {
        return needCredit;
    }

    public void setNeedCredit(int needCredit) {
        this.needCredit = needCredit;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getIsBase() {
        return isBase;
    }

    public void setIsBase(String isBase) {
        this.isBase = isBase;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getTax() {
        return tax;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

    public String getTaxTitle() {
        return taxTitle;
    }

    public void setTaxTitle(String taxTitle) {
        this.taxTitle = taxTitle;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }
}
