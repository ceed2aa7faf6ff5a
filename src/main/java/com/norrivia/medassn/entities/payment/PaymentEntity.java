/*
 * Carries the inputs for a payment request (rid, paytype and an optional activitiesid) and
 * declares three nested classes for what comes back. Each nested class is a non-static inner
 * class, so creating one with new needs an existing PaymentEntity instance.
 */
package com.norrivia.medassn.entities.payment;

public class PaymentEntity {

    private String rid;

    public String getActivitiesid() {
        return activitiesid;
    }

    public void setActivitiesid(String activitiesid) {
        this.activitiesid = activitiesid;
    }

    private String activitiesid;

    private String paytype;

    /**
     * Use this form when an activity id goes with the payment. The two-argument form leaves
     * activitiesid null.
     */
    public PaymentEntity(String rid, String paytype, String activitiesid) {
        this.rid = rid;
        this.paytype = paytype;
        this.activitiesid = activitiesid;
    }

    /**
     * Leaves activitiesid null. Set it later through setActivitiesid if a request needs it.
     */
    public PaymentEntity(String rid, String paytype) {
        this.rid = rid;
        this.paytype = paytype;
    }

    public String getRid() {
        return rid;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * Of its nine fields, only ispayok has a setter here. The others can be read but only filled
     * by code that writes fields directly.
     */
    public class PayReturnEntity {

        private String ispayok;
        private String weipayprepayid;
        private String weipaysign;
        private String payurl;
        private String appid;
        private String partnerid;
        private String sign;
        private String timestamp;
        private String noncestr;

        public String getIspayok() {
            return ispayok;
        }

        public void setIspayok(String ispayok) {
            this.ispayok = ispayok;
        }

        public String getWeipayprepayid() {
            return weipayprepayid;
        }

        public String getWeipaysign() {
            return weipaysign;
        }

        public String getPayurl() {
            return payurl;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getNoncestr() {
            return noncestr;
        }
    }

    /**
     * Has setters only and no getters, so nothing declared here can read its four fields back.
     */
    public class PayResultEntity {

        private String ordername;
        private String orderdate;
        private String price;
        private String statuscode;

        public void setOrdername(String ordername) {
            this.ordername = ordername;
        }

        public void setOrderdate(String orderdate) {
            this.orderdate = orderdate;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setStatuscode(String statuscode) {
            this.statuscode = statuscode;
        }
    }

    /**
     * Wraps a result code with a PayReturnEntity as data. getData returns null until data has been
     * set.
     */
    public class PayReturnBaseEntity {

        private String code;
        private PayReturnEntity data;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public PayReturnEntity getData() {
            return data;
        }

        public void setData(PayReturnEntity data) {
            this.data = data;
        }
    }
}
