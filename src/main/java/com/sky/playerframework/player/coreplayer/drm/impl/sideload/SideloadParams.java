package com.sky.playerframework.player.coreplayer.drm.impl.sideload;

import android.os.Parcel;
import android.os.Parcelable;

public class SideloadParams implements Parcelable {
    private String mUrl;
    private int contentBitrate;
    private long sideloadSize;
    private String id;
    private String mTitle;
    private String maxRating;
    private String initiatingLocation;
    private String subtitleUrl;
    private long subtitleSize;

    /**
     * Reads in the same order writeToParcel writes. DownloadParams reads its own fields right
     * after these, so any change here also shifts the subclass layout.
     */
    public SideloadParams(final Parcel in) {
        mUrl = in.readString();
        contentBitrate = in.readInt();
        sideloadSize = in.readLong();
        id = in.readString();
        mTitle = in.readString();
        maxRating = in.readString();
        initiatingLocation = in.readString();
        subtitleUrl = in.readString();
        subtitleSize = in.readLong();
    }

    /**
     * @param url                  Content(video/backdrop/thumbnail) url for current download
     * @param contentBitrate       Content bit rate
     * @param sideloadSize         sideload size in bytes
     * @param id                   id of download
     * @param title                title of content
     * @param maxRating            maximum rating
     * @param initiatingLocation   Where the download was requested to start from
     */
    public SideloadParams(final String url,
                          final int contentBitrate,
                          final long sideloadSize,
                          final String id,
                          final String title,
                          final String maxRating,
                          final String initiatingLocation) {
        this.mUrl = url;
        this.contentBitrate = contentBitrate;
        this.sideloadSize = sideloadSize;
        this.id = id;
        this.mTitle = title;
        this.maxRating = maxRating;
        this.initiatingLocation = initiatingLocation;
        // The subtitle fields start as an empty URL and a zero size. Only private setters change
        // them, so outside callers cannot.
        this.subtitleUrl = "";
        this.subtitleSize = 0L;
    }

    @Override public String toString() {
        return "SideloadParams{" +
                "mUrl='" + mUrl + '\'' +
                ", mContentBitrate=" + contentBitrate +
                ", mSideloadSize=" + sideloadSize +
                ", mId='" + id + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mMaxRating=" + maxRating +
                ", mInitiatingLocation=" + initiatingLocation +
                ", mSubtitleUrl=" + subtitleUrl +
                ", mSubtitleSize=" + subtitleSize +
                '}';
    }

    /**
     * Returns the id of the content.
     *
     * @return String id
     */
    public final String getId() {
        return id;
    }

    /**
     * Sets the content bit rate.
     *
     * @param contentBitrate int content bitrate
     */
    public final void setContentBitrate(final int contentBitrate) {
        // Public and mutable after construction, so the value parcelled is whatever was set last.
        this.contentBitrate = contentBitrate;
    }

    /**
     * Returns the Content bitrate.
     *
     * @return int content bitrate
     */
    public final int getContentBitrate() {
        return contentBitrate;
    }

    /**
     * Gets the sideload size.
     *
     * @return long size
     */
    private long getSideloadSize() {
        return sideloadSize;
    }

    /**
     * Returns the size of the subtitle.
     *
     * @return long subtitle size
     */
    private long getSubtitleSize() {
        return subtitleSize;
    }

    /**
     * Gets the Url.
     *
     * @return String url
     */
    public final String getUrl() {
        return mUrl;
    }

    /**
     * Set the Url for download.
     *
     * @param url String url
     */
    private void setUrl(final String url) {
        this.mUrl = url;
    }

    /**
     * Gets the subtitle URL.
     *
     * @return String subtitle URL.
     */
    private String getSubtitleUrl() {
        return subtitleUrl;
    }

    /**
     * Sets the subtitle URL.
     *
     * @param subtitleUrl Subtitle URL to be set
     */
    private void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    /**
     * Set the subtitle size.
     *
     * @param subtileSize subtitle size
     */
    private void setSubtitleSize(final long subtileSize) {
        this.subtitleSize = subtileSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Must stay in step with the Parcel constructor. DownloadParams writes its own fields
        // after calling this method, so these fields always come first in the parcel.
        dest.writeString(mUrl);
        dest.writeInt(contentBitrate);
        dest.writeLong(sideloadSize);
        dest.writeString(id);
        dest.writeString(mTitle);
        dest.writeString(maxRating);
        dest.writeString(initiatingLocation);
        dest.writeString(subtitleUrl);
        dest.writeLong(subtitleSize);
    }

    /**
     * Builds a plain SideloadParams. Subclasses must declare their own CREATOR so that their extra
     * fields get read.
     */
    public static final Creator CREATOR = new Creator() {
        public SideloadParams createFromParcel(final Parcel source) {
            return new SideloadParams(source);
        }

        public SideloadParams[] newArray(final int size) {
            return new SideloadParams[size];
        }
    };

    /**
     * Gets the title of the download.
     *
     * @return String title
     */
    private String getTitle() {
        return mTitle;
    }

    /**
     * Gets the Content max rating.
     *
     * @return String maxRating
     */
    private String getMaxRating() {
        return maxRating;
    }

    /**
     * Sets the maximumn rating for the content.
     *
     * @param maxRating String max rating
     */
    private void setMaxRating(final String maxRating) {
        this.maxRating = maxRating;
    }

    /**
     * Sets the initiating location
     *
     * @param initiatingLocation String initiatingLocation
     */
    private void setInitiatingLocation(final String initiatingLocation) {
        this.initiatingLocation = initiatingLocation;
    }

    /**
     * Gets the initiating location.
     *
     * @return initiatingLocation String initiatingLocation
     */
    private String getInitiatingLocation() {
        return initiatingLocation;
    }
}
