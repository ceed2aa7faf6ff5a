/*
 * Carries one order number fixed by the constructor; there is no setter to change it.
 */
package com.norrivia.medassn.entities.payment;

/**
 * RECDATA of pay paycallback.
 */
public class PayCallBackReqEntity {
    private String orderno;

    public PayCallBackReqEntity(String orderno) {
        this.orderno = orderno;
    }

    public String getOrderno() {
        return orderno;
    }
}
