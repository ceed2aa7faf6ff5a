/*
 * Holds seven integer push settings, exposed through getters only, and moves them between
 * components as a Parcelable. The parcel stores bare ints with no names, so the parcel constructor
 * and writeToParcel must list the fields in the same order.
 */
package com.norrivia.live.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Push settings of a live (JSON key imgconfig): output size, frame rate, bit rates, camera id
 * and orientation (1 = landscape).
 */
public class LiveConfig implements Parcelable {
    private int videoWidth;
    private int videoHeight;
    private int fps;
    private int videoBitrate;
    private int audioBitrate;
    /**
     * An id for the camera to use; nothing here interprets its values.
     */
    private int camera;
    private int orientation;

    /**
     * Leaves every field at 0, and since the class has no setters, a config built this way keeps
     * those zeros.
     */
    public LiveConfig() {
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getFps() {
        return fps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getCamera() {
        return camera;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is videoWidth, videoHeight, fps, videoBitrate, audioBitrate, camera,
        // orientation. A new field must be added at the same place here and in the parcel
        // constructor.
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeInt(this.fps);
        dest.writeInt(this.videoBitrate);
        dest.writeInt(this.audioBitrate);
        dest.writeInt(this.camera);
        dest.writeInt(this.orientation);
    }

    protected LiveConfig(Parcel in) {
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.fps = in.readInt();
        this.videoBitrate = in.readInt();
        this.audioBitrate = in.readInt();
        this.camera = in.readInt();
        this.orientation = in.readInt();
    }

    public static final Creator<LiveConfig> CREATOR = new Creator<LiveConfig>() {
        @Override
        public LiveConfig createFromParcel(Parcel source) {
            return new LiveConfig(source);
        }

        @Override
        public LiveConfig[] newArray(int size) {
            return new LiveConfig[size];
        }
    };
}
