package com.sky.playerframework.player.coreplayer.drm.impl.sideload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DownloadMetadata implements Parcelable
{

    private String id;
    private String contentType;
    private String mTitle;
    private String sourceUrl;
    private long sideloadSize;
    private int contentBitrate;
    private long duration;
    private String licenseUrl;
    private String contentId;
    private String initiatingLocation;
    private String subtitleUrl;
    private String subtitleLanguage;
    private String thumbnailUrl;
    private int videoWidth;
    private int videoHeight;
    private String audioLanguage;
    private long expiryTime;
    private List<String> audioTracks;
    private List<String> subtitleTracks;
    private long lastModified;

/**
 * Leaves every field at its Java default: null strings and lists, and zero numbers. The list
 * getters return null until a list has been set.
 */
public DownloadMetadata()
{
    //default constructor
}

    public DownloadMetadata(final Parcel in)
    {
        // Fields must be read in exactly the order writeToParcel writes them. A Parcel carries no
        // field names, so swapping a pair or adding a field on only one side shifts every later
        // value.
        id = in.readString();
        contentType = in.readString();
        mTitle = in.readString();
        sourceUrl = in.readString();
        sideloadSize = in.readLong();
        contentBitrate = in.readInt();
        duration = in.readLong();
        licenseUrl = in.readString();
        contentId = in.readString();
        initiatingLocation = in.readString();
        subtitleUrl = in.readString();
        subtitleLanguage = in.readString();
        thumbnailUrl = in.readString();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        audioLanguage = in.readString();
        expiryTime = in.readLong();
        // A fresh list is created before each readStringList, so the list getters never return
        // null on an unparcelled instance. A null list written out comes back as an empty list.
        audioTracks = new ArrayList<>();
        in.readStringList(audioTracks);
        subtitleTracks = new ArrayList<>();
        in.readStringList(subtitleTracks);
        // lastModified is last in the layout and must stay last in writeToParcel as well.
        lastModified = in.readLong();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances. It delegates to the Parcel
     * constructor, and newArray only sizes an empty array.
     */
    public static final Creator CREATOR = new Creator()
    {
        @Override
        public DownloadMetadata createFromParcel(final Parcel source)
        {
            return new DownloadMetadata(source);
        }

        @Override
        public DownloadMetadata[] newArray(final int size)
        {
            return new DownloadMetadata[size];
        }
    };

    /**
     * @return Content id
     */
    public final String getId()
    {
        return id;
    }

    /**
     * @param id Content Id for current download
     */
    private void setId(final String id)
    {
        this.id = id;
    }

    /**
     * @return content type of download
     */
    private String getContentType()
    {
        return contentType;
    }

    /**
     * @param contentType content type of download
     */
    private void setContentType(final String contentType)
    {
        this.contentType = contentType;
    }

    /**
     * Returns the title of the content
     * @return String title
     */
    public final String getTitle()
    {
        return mTitle;
    }

    /**
     * Sets the content title
     * @param title String title
     */
    private void setTitle(final String title)
    {
        this.mTitle = title;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // Mirrors the read order of the Parcel constructor, with both string lists written just
        // before lastModified. Keep the two in step when adding a field.
        dest.writeString(id);
        dest.writeString(contentType);
        dest.writeString(mTitle);
        dest.writeString(sourceUrl);
        dest.writeLong(sideloadSize);
        dest.writeInt(contentBitrate);
        dest.writeLong(duration);
        dest.writeString(licenseUrl);
        dest.writeString(contentId);
        dest.writeString(initiatingLocation);
        dest.writeString(subtitleUrl);
        dest.writeString(subtitleLanguage);
        dest.writeString(thumbnailUrl);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeString(audioLanguage);
        dest.writeLong(expiryTime);
        dest.writeStringList(audioTracks);
        dest.writeStringList(subtitleTracks);
        dest.writeLong(lastModified);

    }

    @Override
    public int describeContents()
    {
        // Zero declares that no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Returns the Content bitrate
     * @return int content bitrate
     */
    public final int getContentBitrate()
    {
        // DownloadParams reads this, the sideload size, the id, the title and the content id when
        // it builds its SideloadParams base.
        return contentBitrate;
    }

    /**
     * Sets the content bit rate
     * @param contentBitrate int Content bitrate
     */
    public final void setContentBitrate(final int contentBitrate)
    {
        this.contentBitrate = contentBitrate;
    }

    /**
     * Gets the sideload size
     * @return long size
     */
    public final long getSideloadSize()
    {
        return sideloadSize;
    }

    /**
     * Sets the side load size
     * @param sideloadSize long
     */
    private void setSideloadSize(final long sideloadSize)
    {
        this.sideloadSize = sideloadSize;
    }

    /**
     * Gets the Content's duration
     * @return long duration
     */
    private long getDuration()
    {
        return duration;
    }

    /**
     * Sets the duration of the content
     * @param duration long duration
     */
    private void setDuration(final long duration)
    {
        this.duration = duration;
    }

    /**
     * Gets the source URL
     * @return String
     */
    private String getSourceUrl()
    {
        return sourceUrl;
    }

    /**
     * Sets the source URL
     * @param sourceUrl String sourceUrl
     */
    private void setSourceUrl(final String sourceUrl)
    {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Gets the download expiry time
     * @return long
     */
    private long getExpiryTime()
    {
        return expiryTime;
    }

    /**
     * Sets the expiry time
     * @param expiryTime long
     */
    private void setExpiryTime(final long expiryTime)
    {
        this.expiryTime = expiryTime;
    }

    /**
     * Gets the audio language
     * @return String
     */
    private String getAudioLanguage()
    {
        return audioLanguage;
    }

    /**
     * Sets the audio language
     * @param audioLanguage String
     */
    private void setAudioLanguage(final String audioLanguage)
    {
        this.audioLanguage = audioLanguage;
    }

    /**
     * Gets the license URL
     * @return String
     */
    private String getLicenseUrl()
    {
        return licenseUrl;
    }

    /**
     * Sets the license URL
     * @param licenseUrl String
     */
    private void setLicenseUrl(final String licenseUrl)
    {
        this.licenseUrl = licenseUrl;
    }

    /**
     * Gets the content Id
     * @return String
     */
    public final String getContentId()
    {
        return contentId;
    }

    /**
     * Sets the Content Id
     * @param contentId String
     */
    private void setContentId(final String contentId)
    {
        this.contentId = contentId;
    }

    /**
     * Gets the initiating location
     * @return String
     */
    private String getInitiatingLocation()
    {
        return initiatingLocation;
    }

    /**
     * Sets the initiating location
     * @param initiatingLocation String
     */
    private void setInitiatingLocation(final String initiatingLocation)
    {
        this.initiatingLocation = initiatingLocation;
    }

    /**
     * Gets the URL for fetching subtitles.
     * @return String
     */
    private String getSubtitleUrl()
    {
        return subtitleUrl;
    }

    /**
     * Sets the Subtitle URL
     * @param subtitleUrl String
     */
    private void setSubtitleUrl(final String subtitleUrl)
    {
        this.subtitleUrl = subtitleUrl;
    }

    /**
     * Gets the Subtitle language
     * @return String
     */
    private String getSubtitleLanguage()
    {
        return subtitleLanguage;
    }

    /**
     * Sets the subtitle language
     * @param subtitleLanguage String
     */
    private void setSubtitleLanguage(final String subtitleLanguage)
    {
        this.subtitleLanguage = subtitleLanguage;
    }

    /**
     * Gets the URL for fetching thumbnail.
     * @return String
     */
    private String getThumbnailUrl()
    {
        return thumbnailUrl;
    }

    /**
     * Sets the thumbnail URL
     * @param thumbnailUrl String
     */
    private void setThumbnailUrl(final String thumbnailUrl)
    {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Gets the video width.
     * @return int
     */
    private int getVideoWidth()
    {
        return videoWidth;
    }

    /**
     * Sets the video width
     * @param videoWidth int
     */
    private void setVideoWidth(final int videoWidth)
    {
        this.videoWidth = videoWidth;
    }

    /**
     * Gets the video height.
     * @return int
     */
    private int getVideoHeight()
    {
        return videoHeight;
    }

    /**
     * Sets the video height
     * @param videoHeight int
     */
    private void setVideoHeight(final int videoHeight)
    {
        this.videoHeight = videoHeight;
    }

    /**
     * Sets the audio tracks
     */
    public final void setAudioTracks(List<String> audioTracks)
    {
        // Stores the caller's list itself rather than a copy, so later changes by the caller show
        // through here and in writeToParcel.
        this.audioTracks = audioTracks;
    }

    /**
     * Get the audio tracks
     * @return the audio tracks
     */
    public final List<String> getAudioTracks()
    {
        return audioTracks;
    }

    /**
     * Set the subtitle tracks
     * @param subtitleTracks subtitle tracks
     */
    public final void setSubtitleTracks(final List<String> subtitleTracks)
    {
        this.subtitleTracks = subtitleTracks;
    }

    /**
     * @return the subtitle tracks
     */
    public final List<String> getSubtitleTracks()
    {
        return subtitleTracks;
    }

    /**
     * @param lastModified recent time when this download metadata was modified
     */
    private void setLastModified(final Long lastModified)
    {
        // The boxed Long is unboxed on assignment, so passing null throws NullPointerException.
        this.lastModified = lastModified;
    }

    /**
     * @return recent time at which the Download metadata of any record was modified
     */
    private long getLastModified()
    {
        return lastModified;
    }
}
