/*
 * Carries one video type as a name and an id, both strings, and lets it pass between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the two strings
 * in the same order.
 */
package com.norrivia.medassn.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoTypeEntity implements Parcelable{
    private String videotypename;
    private String videotypeid;

    /**
     * Reads in the same order writeToParcel writes, name then id. Swapping either side would put
     * the id into the name and the name into the id, with no error.
     */
    protected VideoTypeEntity(Parcel in) {
        videotypename = in.readString();
        videotypeid = in.readString();
    }

    public String getVideotypename() {
        return videotypename;
    }

    public void setVideotypename(String videotypename) {
        this.videotypename = videotypename;
    }

    public String getVideotypeid() {
        return videotypeid;
    }

    public void setVideotypeid(String videotypeid) {
        this.videotypeid = videotypeid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videotypename);
        dest.writeString(videotypeid);
    }

    /**
     * Android uses this to rebuild instances from a Parcel. newArray only makes an array of nulls
     * for the given size.
     */
    public static final Creator<VideoTypeEntity> CREATOR = new Creator<VideoTypeEntity>() {
        @Override
        public VideoTypeEntity createFromParcel(Parcel in) {
            return new VideoTypeEntity(in);
        }

        @Override
        public VideoTypeEntity[] newArray(int size) {
            return new VideoTypeEntity[size];
        }
    };
}
