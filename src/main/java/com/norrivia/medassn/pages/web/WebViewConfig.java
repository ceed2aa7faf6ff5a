/*
 * Holds the settings for opening a web page (URL, title, cache mode, whether sharing and a
 * progress bar are wanted, and an optional target component) and carries them between components
 * as a Parcelable. Each setter returns this, so a config can be built in one chain, and the
 * getters read the same fields back. writeToParcel and the Parcel constructor must handle the
 * fields in the same order. CREATOR is what the platform calls to rebuild an instance from a
 * Parcel.
 */
package com.norrivia.medassn.pages.web;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WebViewConfig implements Parcelable {

    private String url = "";
    private String title = "";
    /**
     * Stays -1 until setCacheMode is called. CacheMode has source retention and no members, so it
     * only documents intent and no value range is checked.
     */
    private @CacheMode
    int cacheMode = -1;
    private boolean needShare = true;
    private boolean needProgressBar = false;
    /**
     * Stays null unless setTarget is called; a null target is written to the Parcel and read back
     * as null.
     */
    private ComponentName target;

    public WebViewConfig() {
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

    @Retention(RetentionPolicy.SOURCE)
    public @interface CacheMode {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, because a Parcel is read by
        // position; swapping two writes would shift every later read.
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeInt(this.cacheMode);
        // Each boolean goes out as one byte, 1 for true and 0 for false, and is read back as true
        // for any nonzero byte.
        dest.writeByte((byte) (this.needShare ? 1 : 0));
        dest.writeByte((byte) (this.needProgressBar ? 1 : 0));
        dest.writeParcelable(this.target, flags);
    }

    protected WebViewConfig(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.cacheMode = in.readInt();
        this.needShare = in.readByte() != 0;
        this.needProgressBar = in.readByte() != 0;
        this.target = in.readParcelable(ComponentName.class.getClassLoader());
    }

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
}
