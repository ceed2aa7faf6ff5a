/*
 * Holds the values returned for a recharge: whether it is already paid, a pay URL, the fields for
 * an in-app payment call, and the recharge number. Each field is a String with a plain getter and
 * setter, and none is checked or converted.
 */
package com.norrivia.medassn.entities.user;

public class RechargeEntity {

    /**
     * A String flag, not a boolean. Callers compare it with whatever values the server sends.
     */
    private String ispayok;
    private String payurl;
    /**
     * These seven fields from weipayprepayid to noncestr are only stored and returned as given. No
     * signing or checking happens here.
     */
    private String weipayprepayid;
    private String weipaysign;
    private String appid;
    private String partnerid;
    private String sign;
    private String timestamp;
    private String noncestr;
    /**
     * A recharge number kept as a String, so any leading zeros are kept as given.
     */
    private String rechargeno;

    public String getIspayok() {
        return ispayok;
    }

    public void setIspayok(String ispayok) {
        this.ispayok = ispayok;
    }

    public void setPayurl(String payurl) {
        this.payurl = payurl;
    }

    public String getPayurl() {
        return payurl;
    }

    public void setWeipayprepayid(String weipayprepayid) {
        this.weipayprepayid = weipayprepayid;
    }

    public String getWeipayprepayid() {
        return weipayprepayid;
    }

    public void setWeipaysign(String weipaysign) {
        this.weipaysign = weipaysign;
    }

    public String getWeipaysign() {
        return weipaysign;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setRechargeno(String rechargeno) {
        this.rechargeno = rechargeno;
    }

    public String getRechargeno() {
        return rechargeno;
    }
}
