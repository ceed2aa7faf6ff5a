package com.norrivia.medassn.entities.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消费列表. The list starts empty, so getList is non-null when the answer has none.
 */
public class PayListEntity implements Serializable {

    private List<PayItemEntity> list = new ArrayList<>();

    public List<PayItemEntity> getList() {
        return list;
    }

    public void setList(List<PayItemEntity> list) {
        this.list = list;
    }

    public static class PayItemEntity implements Serializable {
        /**
         * llypay (balance), alipay, wepay or applepay.
         */
        private String channel;
        /**
         * Epoch milliseconds.
         */
        private String createTime;
        private String orderName;
        private String orderNo;
        private String payPrice;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getOrderName() {
            return orderName;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public void setPayPrice(String payPrice) {
            this.payPrice = payPrice;
        }
    }
}
