/*
 * Holds one rid string, filled through its setter before the request is built.
 */
package com.norrivia.medassn.entities.payment;

/**
 * RECDATA of pay cancelorder.
 */
public class CancelorderReqEntity {
    private String rid;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
