/*
 * Parcelable tree node for the department picker: each Department carries an id, a name and a list
 * of child departments, which is written and read recursively through the same CREATOR.
 */
package com.norrivia.user.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A department group with its child departments. The selected flag is screen state of the
 * department picker (the expanded group) and is not sent anywhere.
 */
public class Department implements Parcelable {

    private String rid;
    private String name;
    private List<Department> children;
    /**
     * Transient and left out of the parcel, so a department read back from a Parcel always starts
     * unselected.
     */
    private transient boolean selected;

    protected Department(Parcel in) {
        rid = in.readString();
        name = in.readString();
        // Reads must follow writeToParcel's order exactly; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        children = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rid);
        dest.writeString(name);
        dest.writeTypedList(children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    public String getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }

    public List<Department> getChildren() {
        return children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
