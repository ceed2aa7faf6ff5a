/*
 * Data holder for a meeting's sign-up and payment state: several URLs, a name and id, sign-up
 * times, a notice, a price string and a paid flag. Defaults make a fresh object read as not signed
 * up, free and unpaid, with signStatus "0", price "0.00" and payLive "0". needPay and Payed both
 * parse the price and differ only in which payLive value they accept.
 */
package com.norrivia.medassn.entities.conference;

public class MeetingStatusEntity {

    private String coverImgUrl;//头部官网图片链接地址

    private String infoUrl;

    private String nkUrl;

    private String otherUrl;

    private String signStatus = "0";//是否已报名。0未报名，1已报名

    private String subTimeBegin;//报名时间

    private String subTimeEnd;

    private String structureUrl;

    private String name; //会议名称

    private String meetingId; //会议Id

    /**
     * Kept as text; needPay and Payed parse it again on every call.
     */
    private String price = "0.00";

    private String notice;

    private String payLive = "0"; //是否已经支付

    public String getStructureUrl() {
        return structureUrl;
    }

    public void setStructureUrl(String structureUrl) {
        this.structureUrl = structureUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getPayLive() {
        return payLive;
    }

    public void setPayLive(String payLive) {
        this.payLive = payLive;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public String getNkUrl() {
        return nkUrl;
    }

    public void setNkUrl(String nkUrl) {
        this.nkUrl = nkUrl;
    }

    public String getOtherUrl() {
        return otherUrl;
    }

    public void setOtherUrl(String otherUrl) {
        this.otherUrl = otherUrl;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getSubTimeBegin() {
        return subTimeBegin;
    }

    public void setSubTimeBegin(String subTimeBegin) {
        this.subTimeBegin = subTimeBegin;
    }

    public String getSubTimeEnd() {
        return subTimeEnd;
    }

    public void setSubTimeEnd(String subTimeEnd) {
        this.subTimeEnd = subTimeEnd;
    }

    public boolean needPay(){
        // Both parts must hold: price "12.50" with payLive "0" gives true, while price "0.00"
        // gives false whatever payLive is. A null price makes Float.parseFloat throw, and so does
        // a non-numeric one.
        return Float.parseFloat(price) > 0 && "0".equals(payLive);
    }

    public boolean Payed(){
        // Mirror of needPay for payLive "1", so any payLive other than "0" or "1" makes both
        // methods false.
        return Float.parseFloat(price) > 0 && "1".equals(payLive);
    }
}
