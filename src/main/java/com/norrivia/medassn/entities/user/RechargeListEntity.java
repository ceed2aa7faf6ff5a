/*
 * Wraps a list of recharge records under rows. Each record is an inner class holding state,
 * amount, creation time and pay type as strings.
 */
package com.norrivia.medassn.entities.user;

import java.io.Serializable;
import java.util.List;

/**
 * 充值列表
 */

public class RechargeListEntity implements Serializable{


    /**
     * Null until setRows is called, and getRows returns it unchanged, so callers must handle null.
     */
    private List<RechargeItemEntity> rows;

    public void setRows(List<RechargeItemEntity> rows) {
        this.rows = rows;
    }

    public List<RechargeItemEntity> getRows() {
        return rows;
    }

    /**
     * A non-static inner class keeps a hidden reference to its enclosing RechargeListEntity.
     * Serializing one item therefore also serializes that outer object, which works only because
     * it is Serializable too.
     */
    public class RechargeItemEntity implements Serializable{

        private String states;
        private String rechage_amt;
        private String create_time;
        private String pay_type;

        public void setStates(String states) {
            this.states = states;
        }

        public String getStates() {
            return states;
        }

        public void setRechage_amt(String rechage_amt) {
            this.rechage_amt = rechage_amt;
        }

        public String getRechage_amt() {
            return rechage_amt;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getPay_type() {
            return pay_type;
        }
    }
}
