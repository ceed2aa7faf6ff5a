/*
 * Holds a logged-in user's profile and serves it through the IAccount interface. getId maps to
 * uid, getName to username and getAvatar to headphoto, while getToken, getUserType, getAppId and
 * getSex throw. The audit state is checked locally from auditstatus, and getAudit falls back to
 * UserModel when that check fails. copyFrom, equals and hashCode each cover the same sixteen
 * fields, so adding a field means updating all three.
 */
package com.norrivia.medassn.entities.user;

import com.norrivia.base.account.IAccountManager;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.medassn.model.UserModel;

public class UserDetail implements IAccountManager.IAccount {
    /**
     * A public static field that is not final, so any code can reassign it. isAudit compares
     * against its own literal "3", not this field, so changing it does not change isAudit.
     */
    public static String STATUS_AUDIT = "3";

    private String auditstatus;

    private String hospname;

    private String titleid;

    private String deptid;

    private String dept;

    private String depttypeid;

    private String title;

    private String isvip;

    private String vipno;

    private String ishidevip;

    private String uid;

    private String headphoto;

    private String hospid;

    private String phone;

    private String username;

    private String wcpaurl;

    public String getAuditstatus() {
        return auditstatus;
    }

    public void setAuditstatus(String auditstatus) {
        this.auditstatus = auditstatus;
    }

    public String getHospname() {
        return hospname;
    }

    public void setHospname(String hospname) {
        this.hospname = hospname;
    }

    public String getTitleid() {
        return titleid;
    }

    public void setTitleid(String titleid) {
        this.titleid = titleid;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getDepttypeid() {
        return depttypeid;
    }

    public void setDepttypeid(String depttypeid) {
        this.depttypeid = depttypeid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public String getVipno() {
        return vipno;
    }

    public void setVipno(String vipno) {
        this.vipno = vipno;
    }

    public String getIshidevip() {
        return ishidevip;
    }

    public void setIshidevip(String ishidevip) {
        this.ishidevip = ishidevip;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getHospid() {
        return hospid;
    }

    public void setHospid(String hospid) {
        this.hospid = hospid;
    }

    /**
     * This class stores no token, so any caller that asks the interface for one gets this
     * exception at runtime.
     */
    @Override
    public String getToken() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getPhone() {
        return phone;
    }

    /**
     * Both setters throw instead of storing, because the class has no userType or appId field.
     */
    public void setUserType(String userType) {
        throw new UnsupportedOperationException();
    }

    public void setAppId(String appId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Both getters throw too, so code that treats every IAccount alike must not call them on a
     * UserDetail.
     */
    @Override
    public String getUserType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAppId() {
        throw new UnsupportedOperationException();
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWcpaurl() {
        return wcpaurl;
    }

    public void setWcpaurl(String wcpaurl) {
        this.wcpaurl = wcpaurl;
    }

    @Override
    public String getId() {
        return uid;
    }

    @Override
    public String getName() {
        return username;
    }

    @Override
    public String getAvatar() {
        return headphoto;
    }

    /**
     * Throws a NullPointerException on purpose, with a message, because no sex field exists.
     * Callers that catch only UnsupportedOperationException will not catch this one.
     */
    @Override
    public String getSex() {
        throw new NullPointerException("还未添加sex的信息~");
    }

    /**
     * Null-safe: a null auditstatus gives false. For example, "3" gives true, and "2" or null
     * gives false.
     */
    public boolean isAudit() {
        return auditstatus != null && auditstatus.equals("3");
    }

    /**
     * When the local status is already "3", this calls onNext(true) and onCompleted right away on
     * the caller's thread. Otherwise it passes the same observer to UserModel.obtainUserAudit with
     * this uid, and the result comes from that call.
     */
    public void getAudit(ResonseObserver<Boolean> observer) {
        if (isAudit()) {
            observer.onNext(true);
            observer.onCompleted();
        } else {
            UserModel.obtainUserAudit(getUid(), observer);
        }
    }

    /**
     * Copies every one of the sixteen fields by reference, so this instance keeps its identity
     * with the other user's values. It is final so subclasses cannot change it, and a null
     * argument throws NullPointerException on the first field access.
     */
    public final void copyFrom(UserDetail userDetail) {
        this.hospname = userDetail.hospname;
        this.titleid = userDetail.titleid;
        this.deptid = userDetail.deptid;
        this.dept = userDetail.dept;
        this.depttypeid = userDetail.depttypeid;
        this.title = userDetail.title;
        this.isvip = userDetail.isvip;
        this.vipno = userDetail.vipno;
        this.ishidevip = userDetail.ishidevip;
        this.uid = userDetail.uid;
        this.headphoto = userDetail.headphoto;
        this.hospid = userDetail.hospid;
        this.phone = userDetail.phone;
        this.username = userDetail.username;
        this.wcpaurl = userDetail.wcpaurl;
        this.auditstatus = userDetail.auditstatus;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
     * UserDetail. All sixteen fields are compared, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserDetail that = (UserDetail) o;

        if (hospname != null ? !hospname.equals(that.hospname) : that.hospname != null)
            return false;
        if (titleid != null ? !titleid.equals(that.titleid) : that.titleid != null) return false;
        if (deptid != null ? !deptid.equals(that.deptid) : that.deptid != null) return false;
        if (dept != null ? !dept.equals(that.dept) : that.dept != null) return false;
        if (depttypeid != null ? !depttypeid.equals(that.depttypeid) : that.depttypeid != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (isvip != null ? !isvip.equals(that.isvip) : that.isvip != null) return false;
        if (vipno != null ? !vipno.equals(that.vipno) : that.vipno != null) return false;
        if (ishidevip != null ? !ishidevip.equals(that.ishidevip) : that.ishidevip != null)
            return false;
        if (uid != null ? !uid.equals(that.uid) : that.uid != null) return false;
        if (headphoto != null ? !headphoto.equals(that.headphoto) : that.headphoto != null)
            return false;
        if (hospid != null ? !hospid.equals(that.hospid) : that.hospid != null) return false;
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) return false;
        if (username != null ? !username.equals(that.username) : that.username != null)
            return false;
        if (wcpaurl != null ? !wcpaurl.equals(that.wcpaurl) : that.wcpaurl != null) return false;
        return auditstatus != null ? auditstatus.equals(that.auditstatus) : that.auditstatus == null;

    }

    /**
     * Folds the same sixteen fields as equals with the multiplier 31, counting a null as 0, so
     * objects that are equal get the same hash. Example: with every field null except auditstatus
     * "3", each step gives 0 until the last, which gives 31*0 + 51 = 51.
     */
    @Override
    public int hashCode() {
        int result = hospname != null ? hospname.hashCode() : 0;
        result = 31 * result + (titleid != null ? titleid.hashCode() : 0);
        result = 31 * result + (deptid != null ? deptid.hashCode() : 0);
        result = 31 * result + (dept != null ? dept.hashCode() : 0);
        result = 31 * result + (depttypeid != null ? depttypeid.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (isvip != null ? isvip.hashCode() : 0);
        result = 31 * result + (vipno != null ? vipno.hashCode() : 0);
        result = 31 * result + (ishidevip != null ? ishidevip.hashCode() : 0);
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        result = 31 * result + (headphoto != null ? headphoto.hashCode() : 0);
        result = 31 * result + (hospid != null ? hospid.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (wcpaurl != null ? wcpaurl.hashCode() : 0);
        result = 31 * result + (auditstatus != null ? auditstatus.hashCode() : 0);
        return result;
    }
}
