/*
 * Groups the people of a live into two lists of PersonBean. Both lists start empty, so callers can
 * iterate a new object without a null check. The getters return the stored lists themselves, not
 * copies.
 */
package com.norrivia.live.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Members of a live: managers (malist) and other members (melist). A member without doctorid is
 * shown as a patient.
 */
public class LiveMemberEntity {
    private List<PersonBean> malist = new ArrayList<>();
    private List<PersonBean> melist = new ArrayList<>();

    public List<PersonBean> getMalist() {
        return malist;
    }

    public List<PersonBean> getMelist() {
        return melist;
    }

    /**
     * Serializable, so a member can travel as one object in an Intent or Bundle; every field is a
     * String and is serialized as it is.
     */
    public static class PersonBean implements Serializable {
        private String doctorid;
        private String doctorname;
        private String doctortitle;
        private String hospital;
        private String dept;
        private String photo;

        public String getDoctorid() {
            return doctorid;
        }

        public String getDoctorname() {
            return doctorname;
        }

        public String getDoctortitle() {
            return doctortitle;
        }

        public String getHospital() {
            return hospital;
        }

        public String getDept() {
            return dept;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
