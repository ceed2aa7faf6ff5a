/*
 * Holds one status code string with a plain getter and setter; it is null until set.
 */
package com.norrivia.medassn.entities.payment;

/**
 * 订单交易状态. statuscode "2" means paid.
 */
public class OrderStatusEntity {
    private String statuscode;

    public String getStatuscode() {
        return statuscode;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }
}
