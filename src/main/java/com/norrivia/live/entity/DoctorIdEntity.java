package com.norrivia.live.entity;

/**
 * Identifies a doctor whose page LiveDelegate.Delegate.startDoctorActivity opens.
 */
public class DoctorIdEntity {
    private String doctorid;

    public DoctorIdEntity(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getDoctorid() {
        return doctorid;
    }
}
