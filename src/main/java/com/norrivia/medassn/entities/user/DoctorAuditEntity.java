package com.norrivia.medassn.entities.user;

import java.util.List;

/**
 * The doctor's certification record. birthdate is epoch milliseconds as a string, gender "1" or
 * "2", attachs the stored certificate images, and auditresult "0" none, "1" under review,
 * "2" rejected, "3" passed.
 */
public class DoctorAuditEntity {

    private String birthdate;
    private String gender;
    private String praccertno;
    private String qualcertno;
    private String email;
    private List<String> attachs;
    private String auditresult;

    public String getBirthdate() {
        return birthdate;
    }

    public String getGender() {
        return gender;
    }

    public String getPraccertno() {
        return praccertno;
    }

    public String getQualcertno() {
        return qualcertno;
    }

    public String getEmail() {
        return email;
    }

    public List<String> getAttachs() {
        return attachs;
    }

    public String getAuditresult() {
        return auditresult;
    }
}
