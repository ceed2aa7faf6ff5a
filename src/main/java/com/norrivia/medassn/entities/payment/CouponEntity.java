/*
 * Holds one coupon record as seven string fields behind plain getters and setters. It is
 * Serializable so a whole coupon can be passed or stored in one piece.
 */
package com.norrivia.medassn.entities.payment;

import java.io.Serializable;

public class CouponEntity implements Serializable {

    /**
     * Every field is a String, and no getter parses, checks or defaults it. A null stays null, and
     * any numeric or time value must be parsed by the caller.
     */
    private String usagetype;
    private String rid;
    private String activitiesdesc;
    private String activitiesamt;
    private String activitiesname;
    private String activitiestime;
    private String activitiestype;

    public String getUsagetype() {
        return usagetype;
    }

    public void setUsagetype(String usagetype) {
        this.usagetype = usagetype;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getActivitiesamt() {
        return activitiesamt;
    }

    public void setActivitiesamt(String activitiesamt) {
        this.activitiesamt = activitiesamt;
    }

    public String getActivitiesname() {
        return activitiesname;
    }

    public void setActivitiesname(String activitiesname) {
        this.activitiesname = activitiesname;
    }

    public String getActivitiestime() {
        return activitiestime;
    }

    public void setActivitiestime(String activitiestime) {
        this.activitiestime = activitiestime;
    }

    public String getActivitiestype() {
        return activitiestype;
    }

    public void setActivitiestype(String activitiestype) {
        this.activitiestype = activitiestype;
    }

    public String getActivitiesdesc() {
        return activitiesdesc;
    }

    public void setActivitiesdesc(String activitiesdesc) {
        this.activitiesdesc = activitiesdesc;
    }
}
