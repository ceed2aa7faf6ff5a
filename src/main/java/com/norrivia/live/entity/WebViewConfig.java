/*
 * Holds a URL, a title, a cache mode, share and progress-bar flags and a target ComponentName, set
 * through chained setters that each return the same object. The values travel between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.norrivia.live.entity;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WebViewConfig implements Parcelable {

    private String url = "";
    private String title = "";
    /**
     * Stays -1 unless setCacheMode is called. CacheMode is a source-only annotation with no
     * members, so any int is accepted.
     */
    private @CacheMode int cacheMode = -1;
    private boolean needShare = true;
    private boolean needProgressBar = false;
    private ComponentName target;

    public WebViewConfig() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later field. Each boolean comes back from one byte, where any
     * non-zero value means true.
     */
    protected WebViewConfig(Parcel in) {
        url = in.readString();
        title = in.readString();
        cacheMode = in.readInt();
        needShare = in.readByte() != 0;
        needProgressBar = in.readByte() != 0;
        target = in.readParcelable(ComponentName.class.getClassLoader());
    }

    public WebViewConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public WebViewConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebViewConfig setCacheMode(@CacheMode int cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public WebViewConfig setNeedShare(boolean needShare) {
        this.needShare = needShare;
        return this;
    }

    public WebViewConfig setNeedProgressBar(boolean needProgressBar) {
        this.needProgressBar = needProgressBar;
        return this;
    }

    public WebViewConfig setTarget(ComponentName target) {
        this.target = target;
        return this;
    }


    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public boolean isNeedShare() {
        return needShare;
    }

    public boolean isNeedProgressBar() {
        return needProgressBar;
    }

    public ComponentName getTarget() {
        return target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeInt(this.cacheMode);
        // Each boolean is stored as a single byte, 1 or 0, which the constructor turns back with a
        // != 0 test.
        dest.writeByte(this.needShare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needProgressBar ? (byte) 1 : (byte) 0);
        // target may be null. Parcel writes a null marker, and readParcelable returns null for it.
        dest.writeParcelable(this.target, flags);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<WebViewConfig> CREATOR = new Creator<WebViewConfig>() {
        @Override
        public WebViewConfig createFromParcel(Parcel source) {
            return new WebViewConfig(source);
        }

        @Override
        public WebViewConfig[] newArray(int size) {
            return new WebViewConfig[size];
        }
    };

    @Retention(RetentionPolicy.SOURCE)
    public @interface CacheMode {

    }
}
