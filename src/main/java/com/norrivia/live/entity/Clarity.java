/*
 * Holds one named stream URL and its default flag, and can be passed between components as a
 * Parcelable. The parcel stores the fields without names, so writing and reading must follow the
 * same order.
 */
package com.norrivia.live.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One play stream of a live at one clarity (definition). A defaultCode above 0 marks the stream
 * that plays first.
 */
public class Clarity implements Parcelable {
    private String name;
    private String streamUrl;
    /**
     * Stays 0 unless it is set, and by the class rule 0 does not mark the default stream.
     */
    private int defaultCode;

    public Clarity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public int getDefaultCode() {
        return defaultCode;
    }

    public void setDefaultCode(int defaultCode) {
        this.defaultCode = defaultCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.streamUrl);
        dest.writeInt(this.defaultCode);
    }

    /**
     * Must read name, streamUrl and defaultCode in the order writeToParcel writes them; reordering
     * either side would mix the fields up.
     */
    protected Clarity(Parcel in) {
        this.name = in.readString();
        this.streamUrl = in.readString();
        this.defaultCode = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild single objects and arrays from a
     * parcel.
     */
    public static final Creator<Clarity> CREATOR = new Creator<Clarity>() {
        @Override
        public Clarity createFromParcel(Parcel source) {
            return new Clarity(source);
        }

        @Override
        public Clarity[] newArray(int size) {
            return new Clarity[size];
        }
    };
}
