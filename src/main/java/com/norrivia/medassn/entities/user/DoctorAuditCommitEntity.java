package com.norrivia.medassn.entities.user;

import java.util.List;

/**
 * The certification form as it is sent (RECDATA of "savedoctorAuditInfo_v1_1"). Unset fields
 * stay null and are left out of the JSON.
 */
public class DoctorAuditCommitEntity {

    private String uid;
    private String email;
    private String gender;
    private String praccertno;
    private String qualcertno;
    private String birthdate;
    private List<String> attachs;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPraccertno(String praccertno) {
        this.praccertno = praccertno;
    }

    public void setQualcertno(String qualcertno) {
        this.qualcertno = qualcertno;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setAttachs(List<String> attachs) {
        this.attachs = attachs;
    }
}
