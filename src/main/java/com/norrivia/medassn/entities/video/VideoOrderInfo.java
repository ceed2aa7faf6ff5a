package com.norrivia.medassn.entities.video;

/**
 * The order prepared for a video or a meeting: its name, price (a decimal string), id and number.
 */
public class VideoOrderInfo {
    private String orderid;
    private String orderno;
    private String ordername;
    private String price;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getOrdername() {
        return ordername;
    }

    public void setOrdername(String ordername) {
        this.ordername = ordername;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
