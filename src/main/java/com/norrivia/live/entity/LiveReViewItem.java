/*
 * Holds a title and a play URL for one recorded part, and parcels them title first so the item can
 * be passed between components.
 */
package com.norrivia.live.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recorded part of a finished live, played back in the review screen.
 */
public class LiveReViewItem implements Parcelable {
    private String title;
    private String url;

    public LiveReViewItem() {
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    /**
     * Reads title and then url, matching writeToParcel; swapping the order would put the URL into
     * the title.
     */
    protected LiveReViewItem(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
    }

    /**
     * Android finds this static field by its name to rebuild items and arrays from a parcel.
     */
    public static final Creator<LiveReViewItem> CREATOR = new Creator<LiveReViewItem>() {
        @Override
        public LiveReViewItem createFromParcel(Parcel source) {
            return new LiveReViewItem(source);
        }

        @Override
        public LiveReViewItem[] newArray(int size) {
            return new LiveReViewItem[size];
        }
    };
}
