/*
 * Carries one rid fixed by the constructor; with no setter, it cannot change afterwards.
 */
package com.norrivia.medassn.entities.payment;

/**
 * RECDATA of apporder getorderinfo.
 */
public class DoctorServiceDescriptionReqEntity {
    private String rid;

    public DoctorServiceDescriptionReqEntity(String rid) {
        this.rid = rid;
    }

    public String getRid() {
        return rid;
    }
}
