/*
 * Pairs a live with a list index and parcels both, nesting the live as its own Parcelable.
 */
package com.norrivia.live.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live together with the list position it was opened from (-1 when not opened from a list), so
 * a sign-up result can update that row.
 */
public class LiveWithPosition implements Parcelable {
    private LiveDetailEntity live;
    private int position;

    public LiveWithPosition(LiveDetailEntity live) {
        // -1 stands for "no list row", so a receiver must check for it before using the position
        // as a list index.
        this(live, -1);
    }

    public LiveWithPosition(LiveDetailEntity live, int position) {
        this.live = live;
        this.position = position;
    }

    public LiveDetailEntity getLive() {
        return live;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the live's class name so that readParcelable can rebuild
        // the right type; a null live is written, and read back, as null.
        dest.writeParcelable(this.live, flags);
        dest.writeInt(this.position);
    }

    protected LiveWithPosition(Parcel in) {
        // The class loader of LiveDetailEntity is passed so the nested object's class can be
        // found. The reads must stay in the order writeToParcel writes them.
        this.live = in.readParcelable(LiveDetailEntity.class.getClassLoader());
        this.position = in.readInt();
    }

    public static final Creator<LiveWithPosition> CREATOR = new Creator<LiveWithPosition>() {
        @Override
        public LiveWithPosition createFromParcel(Parcel source) {
            return new LiveWithPosition(source);
        }

        @Override
        public LiveWithPosition[] newArray(int size) {
            return new LiveWithPosition[size];
        }
    };
}
