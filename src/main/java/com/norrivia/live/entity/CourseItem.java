/*
 * Holds a chapter title and its ordered page URLs, and parcels them, title first and then the
 * list.
 */
package com.norrivia.live.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One chapter of a live's courseware: its title and the image URLs of its pages.
 */
public class CourseItem implements Parcelable {
    private String title;
    /**
     * Starts empty, so getUrl never returns null on a new object. getUrl returns this same list,
     * so any change a caller makes to it changes the item.
     */
    private ArrayList<String> url = new ArrayList<>();

    public CourseItem() {
    }

    public String getTitle() {
        return title;
    }

    public List<String> getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeStringList(this.url);
    }

    protected CourseItem(Parcel in) {
        this.title = in.readString();
        // Replaces the empty default list with a new list built from the parcel, read after the
        // title to match writeToParcel.
        this.url = in.createStringArrayList();
    }

    public static final Creator<CourseItem> CREATOR = new Creator<CourseItem>() {
        @Override
        public CourseItem createFromParcel(Parcel source) {
            return new CourseItem(source);
        }

        @Override
        public CourseItem[] newArray(int size) {
            return new CourseItem[size];
        }
    };
}
