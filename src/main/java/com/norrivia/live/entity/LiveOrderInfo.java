package com.norrivia.live.entity;

/**
 * The order created by preparesignuplive for a paid live: its id and price (a decimal string).
 */
public class LiveOrderInfo {
    private String orderid;
    private String price;

    public String getOrderid() {
        return orderid;
    }

    public String getPrice() {
        return price;
    }
}
