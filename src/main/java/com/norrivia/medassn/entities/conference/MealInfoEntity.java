/*
 * Holds one day's meal data: the day's date and a list of InfoEntity records, each giving a meal's
 * type name, begin and end time, address and remark, all as strings.
 */
package com.norrivia.medassn.entities.conference;

import java.util.ArrayList;
import java.util.List;

/**
 * 用餐信息 of one day. The info list starts empty, so getInfo is non-null.
 */
public class MealInfoEntity {
    private String date;
    /**
     * Because the list is set where it is declared, a day whose data has no info still has an
     * empty list; setInfo stores whatever list it is given, null included.
     */
    private List<InfoEntity> info = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<InfoEntity> getInfo() {
        return info;
    }

    public void setInfo(List<InfoEntity> info) {
        this.info = info;
    }

    /**
     * One meal. beginTime and endTime are epoch seconds; date is copied from the day.
     */
    public static class InfoEntity {
        private String date;
        private String typeName;
        /**
         * The times are kept as strings, so callers must parse them to numbers before formatting
         * or comparing them.
         */
        private String beginTime;
        private String endTime;
        private String address;
        private String remark;

        public String getDate() {
            return date;
        }

        /**
         * The meal's date is a separate field with its own setter, so it is only filled in when
         * something sets it.
         */
        public void setDate(String date) {
            this.date = date;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
