/*
 * Read-only profile of the doctor: the ids of hospital, department, department type and title sit
 * beside their display names, together with the head photo and user name; there are getters and no
 * setters.
 */
package com.norrivia.user.entities.user;

/**
 * The doctor's profile as "doctordata" returns it, with the fields the profile screen fills in.
 */
public class UserDetail {

    private String headphoto;
    private String username;
    /**
     * Each id field pairs with the name field below it, for example hospid with hospname.
     */
    private String hospid;
    private String hospname;
    private String deptid;
    private String dept;
    private String depttypeid;
    private String titleid;
    private String title;

    public String getHeadphoto() {
        return headphoto;
    }

    public String getUsername() {
        return username;
    }

    public String getHospid() {
        return hospid;
    }

    public String getHospname() {
        return hospname;
    }

    public String getDeptid() {
        return deptid;
    }

    public String getDept() {
        return dept;
    }

    public String getDepttypeid() {
        return depttypeid;
    }

    public String getTitleid() {
        return titleid;
    }

    public String getTitle() {
        return title;
    }
}
