/*
 * Carries a category's id and name between Android components as a Parcelable: writeToParcel
 * flattens the two strings and CREATOR rebuilds the object through the protected constructor.
 */
package com.norrivia.medassn.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新闻资讯/视频类别
 */
public class CategoryTypeEntity implements Parcelable {
    private String categoryid;
    private String categoryname;

    public CategoryTypeEntity() {
    }

    protected CategoryTypeEntity(Parcel in) {
        // Reads must follow the write order in writeToParcel, id then name; swapping either side
        // swaps the two values.
        categoryid = in.readString();
        categoryname = in.readString();
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryid);
        dest.writeString(categoryname);
    }

    /**
     * Android looks up this static field by name to unparcel the class.
     */
    public static final Creator<CategoryTypeEntity> CREATOR = new Creator<CategoryTypeEntity>() {
        @Override
        public CategoryTypeEntity createFromParcel(Parcel in) {
            return new CategoryTypeEntity(in);
        }

        @Override
        public CategoryTypeEntity[] newArray(int size) {
            return new CategoryTypeEntity[size];
        }
    };
}
