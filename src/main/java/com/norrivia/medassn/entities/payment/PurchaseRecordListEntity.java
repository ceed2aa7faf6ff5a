package com.norrivia.medassn.entities.payment;

/**
 * 购买记录. orderstatus "0".."6": 未付款, 进行中, 已完成, 退款中, 已退款, 已取消, 未接单.
 */
public class PurchaseRecordListEntity {
    private String orderno;
    private String orderstatus;
    private String ordername;
    private String price;
    private String cover;
    private String videoid;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }
}
