/*
 * Parcelable hospital entry holding a row id and a name, written to and read from a Parcel in that
 * order.
 */
package com.norrivia.user.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hospital as the server lists it: row id and name.
 */
public class Hospital implements Parcelable {

    private String rid;
    private String name;

    /**
     * Reads the two strings in the order writeToParcel writes them; swapping either side swaps rid
     * and name.
     */
    protected Hospital(Parcel in) {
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
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Hospital> CREATOR = new Creator<Hospital>() {
        @Override
        public Hospital createFromParcel(Parcel in) {
            return new Hospital(in);
        }

        @Override
        public Hospital[] newArray(int size) {
            return new Hospital[size];
        }
    };

    public String getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }
}
