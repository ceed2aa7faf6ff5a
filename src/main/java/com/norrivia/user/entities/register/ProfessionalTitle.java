/*
 * Holds the server's list of professional titles; only the nested TitlesBean is Parcelable, so
 * single titles can be passed between screens but the group cannot.
 */
package com.norrivia.user.entities.register;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One group of professional titles as the title list returns it.
 */
public class ProfessionalTitle {

    private List<TitlesBean> titles;

    /**
     * Returns the list itself, so changes made by a caller show in this group.
     */
    public List<TitlesBean> getTitles() {
        return titles;
    }

    /**
     * A single title; returned to the profile screen as a Parcelable extra.
     */
    public static class TitlesBean implements Parcelable {

        private String rid;
        private String name;

        /**
         * Must read rid then name, the order writeToParcel uses, or the two fields come back
         * swapped.
         */
        protected TitlesBean(Parcel in) {
            rid = in.readString();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(rid);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by Parcel to rebuild titles, including arrays of them through newArray.
         */
        public static final Creator<TitlesBean> CREATOR = new Creator<TitlesBean>() {
            @Override
            public TitlesBean createFromParcel(Parcel in) {
                return new TitlesBean(in);
            }

            @Override
            public TitlesBean[] newArray(int size) {
                return new TitlesBean[size];
            }
        };

        public String getRid() {
            return rid;
        }

        public String getName() {
            return name;
        }
    }
}
