/*
 * Holds one order and the patient, doctor and amount details that go with it, all as strings plus
 * one String array. Plain getters and setters read and write the fields, with no checks or
 * conversions, so nulls and badly formed values pass through.
 */
package com.norrivia.medassn.entities.payment;

import java.io.Serializable;

/**
 * Serializable, so every field, including the String array, is written with the object when it is
 * serialized.
 */
public class OrderInfoEntity implements Serializable {

    private String orderno;    //订单编号
    private String ordername;  //订单名称
    /**
     * The amount fields stay strings. Nothing here keeps them consistent with each other, so the
     * caller must parse them and decide which one to use.
     */
    private String totalamount;  //订单总金额
    private String payamount;        //应付金额
    /**
     * The only non-String field. The getter and setter below hand over this same array reference.
     */
    private String[] servicedetailid;
    private String patientname; //患者名称
    private String patientage;  //患者年龄
    private String patientsex;
    private String doctoruserid;  //医生ID
    /**
     * The field and its accessors keep the spelling "actualamout". Any code that matches names by
     * reflection must use that exact spelling.
     */
    private String actualamout;     //实际支付金额
    private String rid;
    private String ordertime;
    private String isfree;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getOrdername() {
        return ordername;
    }

    public void setOrdername(String ordername) {
        this.ordername = ordername;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getPayamount() {
        return payamount;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }

    /**
     * Returns the stored array itself, so a caller that changes an element changes this order. May
     * be null if it was never set.
     */
    public String[] getServicedetailid() {
        return servicedetailid;
    }

    /**
     * Stores the caller's array without copying it, so later changes to that array show up here.
     */
    public void setServicedetailid(String[] servicedetailid) {
        this.servicedetailid = servicedetailid;
    }

    public String getPatientname() {
        return patientname;
    }

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    public String getPatientage() {
        return patientage;
    }

    public void setPatientage(String patientage) {
        this.patientage = patientage;
    }

    public String getPatientsex() {
        return patientsex;
    }

    public void setPatientsex(String patientsex) {
        this.patientsex = patientsex;
    }

    public String getDoctoruserid() {
        return doctoruserid;
    }

    public void setDoctoruserid(String doctoruserid) {
        this.doctoruserid = doctoruserid;
    }

    public String getActualamout() {
        return actualamout;
    }

    public void setActualamout(String actualamout) {
        this.actualamout = actualamout;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }
}
