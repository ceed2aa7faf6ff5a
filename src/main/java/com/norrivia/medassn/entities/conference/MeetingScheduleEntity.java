/*
 * Data holder for a meeting schedule: a cover, a schedule time and a list of TribuneEntity items,
 * each with its own times, location, subscription flag and type. Getters mostly return fields as
 * stored, with two defaults: getList gives an empty list instead of null, and TribuneEntity.getSub
 * gives "0" when sub is null or empty.
 */
package com.norrivia.medassn.entities.conference;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingScheduleEntity {

    private String cover;
    private String scheduleTime;
    private List<TribuneEntity> list;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public List<TribuneEntity> getList() {
        // The fresh list returned for null is not stored, so items added to it are lost; call
        // setList to keep a list.
        return list==null?new ArrayList<TribuneEntity>():list;
    }

    public void setList(List<TribuneEntity> list) {
        this.list = list;
    }

    /**
     * One entry in the schedule; its scheduleTime is separate from the outer one, and all values
     * stay as strings.
     */
    public static class TribuneEntity {
        private String scheduleTime;
        private String rid;
        private String tribuneName;
        private String beginTime;
        private String endTime;
        private String location;
        private String sub;//订阅  0=未订阅；1=已订阅
        private String type;//0=免费；1=收费，直播

        public String getSub() {
            // Treats a missing or empty sub as not subscribed, per the 0/1 codes on the field, so
            // callers can compare with "1" without a null check.
            return TextUtils.isEmpty(sub)?"0":sub;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setSub(String sub) {
            this.sub = sub;
        }

        public String getScheduleTime() {
            return scheduleTime;
        }

        public void setScheduleTime(String scheduleTime) {
            this.scheduleTime = scheduleTime;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getTribuneName() {
            return tribuneName;
        }

        public void setTribuneName(String tribuneName) {
            this.tribuneName = tribuneName;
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

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }
}
