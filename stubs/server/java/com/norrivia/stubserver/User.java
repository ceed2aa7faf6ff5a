// Replacement for the app's backend (used by the tests and the start command): one account of the
// replacement server, with its doctor profile and its doctor certification. Read by Gson from the
// seed file's "users" list, so the field names are the seed file's keys.
package com.norrivia.stubserver;

import java.util.ArrayList;
import java.util.List;

public class User {

    public String uid;
    public String phone;
    /** The password as the app sends it: upper-case hex MD5 of the typed password; null = none set. */
    public String password;
    public String usertype;

    // doctor profile (v1/doctor savedoctor / savehead)
    public String username;
    public String headphoto;
    public String hospid;
    public String deptid;
    public String depttypeid;
    public String titleid;

    // membership (v1/user bindingvip)
    public String isvip = "0";
    public String vipno;
    public String ishidevip = "0";

    // doctor certification (v1/doctor savedoctorAuditInfo_v1_1); "0" none, "1" reviewing,
    // "2" rejected, "3" approved
    public String auditresult = "0";
    public String birthdate;
    public String gender;
    public String praccertno;
    public String qualcertno;
    public String email;
    public List<String> attachs = new ArrayList<>();

    /** Tokens given out in the seed file (each login adds one to the server's state). */
    public List<String> tokens = new ArrayList<>();

    /** "1" once name, hospital, department and title are saved. */
    public String isperfect() {
        return !Ctx.isEmpty(username) && !Ctx.isEmpty(hospid) && !Ctx.isEmpty(deptid) && !Ctx.isEmpty(titleid)
                ? "1" : "0";
    }
}
