/*
 * Carries what one playback needs: stream URL with failover URLs, item type, DRM token, start
 * position, identifiers, subtitle path, watermark data and several flags. It moves across Android
 * component boundaries as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order with the same primitive widths, because Parcel data carries no
 * field names. canPlay combines the DRM token with ItemType.isOtt, and equals and hashCode compare
 * two parameter sets field by field.
 */
package com.sky.playerframework.player.coreplayer.api.player;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaybackParams implements Parcelable {

	/**
	 * Android rebuilds instances through this static CREATOR. createFromParcel delegates to the
	 * Parcel constructor, and newArray returns a null-filled array of the requested size.
	 */
	public static final Creator CREATOR = new Creator<PlaybackParams>() {
		@Override
		public PlaybackParams createFromParcel(Parcel in) {
			return fromParcel(in);
		}

		@Override
		public PlaybackParams[] newArray(int size) {
			return newPlaybackParamsArray(size);
		}

		private PlaybackParams fromParcel(Parcel in) {
			return new PlaybackParams(in);
		}

		private PlaybackParams[] newPlaybackParamsArray(int size) {
			return new PlaybackParams[size];
		}
	};

	private long playPosition;
	private String drmToken;
	private String mUrl;
	private ItemType itemType;
	private String pvrId;
	private String programmeId;
	private String contentId;
	private String analyticsId;
	private String rating;
	private long recordId;
	private boolean buffering;
	/**
	 * Defaults to true, so an object built by either public constructor counts as main content
	 * unless a Parcel says otherwise.
	 */
	private boolean mainContent = true;
	private int targetBandwidthBitsPerSecond;
	private String timedId3Key;
	private Parcelable userData;
	private String subtitlePath;
	/**
	 * Starts as an empty mutable list, so the Parcel constructor can fill it in place and a
	 * freshly built object never returns null from getFailoverUrls.
	 */
	private List<String> failoverUrls = new ArrayList<>();
	private boolean shouldPausePlaybackOnAudioFocusLost = true;
	private boolean isRecapStream = false;
	private boolean isSwappingStreams = false;
	private String watermarkToken;
	private String watermarkUserId;
	private String watermarkSourceName;

	public PlaybackParams() {
	}

	/**
	 * Leaves every other field at its declared default. itemType should be non-null before
	 * writeToParcel is called, since that method dereferences it.
	 */
	public PlaybackParams(String url, ItemType itemType) {
		mUrl = url;
		this.itemType = itemType;
	}

	// Parcelable

	public PlaybackParams(Parcel in) {
		// Reads in exactly the order writeToParcel writes. timedId3Key sits after rating and
		// before recordId rather than in declaration order, so a new field must go at the same
		// position in both methods.
		playPosition = in.readLong();
		drmToken = in.readString();
		mUrl = in.readString();
		// The type arrives as its constant name. valueOf throws IllegalArgumentException for a
		// name that is not an ItemType constant, and NullPointerException if the string read is
		// null.
		itemType = ItemType.valueOf(in.readString());
		pvrId = in.readString();
		programmeId = in.readString();
		contentId = in.readString();
		analyticsId = in.readString();
		rating = in.readString();
		timedId3Key = in.readString();
		recordId = in.readLong();
		targetBandwidthBitsPerSecond = in.readInt();
		// Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads
		// back as true.
		buffering = in.readByte() != 0;
		mainContent = in.readByte() != 0;
		userData = in.readParcelable(Parcelable.class.getClassLoader());
		subtitlePath = in.readString();
		// Fills the list created at field initialization instead of allocating a new one.
		in.readStringList(failoverUrls);
		// Read as an int, unlike the neighbouring byte flags, because writeToParcel uses writeInt
		// for this flag; changing only one side shifts every later field.
		shouldPausePlaybackOnAudioFocusLost = in.readInt() != 0;
		isRecapStream = in.readByte() != 0;
		isSwappingStreams = in.readByte() != 0;
		watermarkToken = in.readString();
		watermarkUserId = in.readString();
		watermarkSourceName = in.readString();
	}

	public final long getPlayPosition() {
		return playPosition;
	}

	public final void setPlayPosition(long playPosition) {
		this.playPosition = playPosition;
	}

	public final String getDrmToken() {
		return drmToken;
	}

	public final void setDrmToken(String drmToken) {
		this.drmToken = drmToken;
	}

	public final String getUrl() {
		return mUrl;
	}

	public final void setUrl(String streamUrl) {
		mUrl = streamUrl;
	}

	/**
	 * Returns the live list, not a copy, so a caller adding or removing URLs changes this object's
	 * equality and hash code.
	 */
	public final List<String> getFailoverUrls() {
		return failoverUrls;
	}

	private void setFailoverUrls(List<String> failoverUrls) {
		this.failoverUrls = failoverUrls;
	}

	private void addFailoverUrl(String failoverUrl) {
		failoverUrls.add(failoverUrl);
	}

	public final ItemType getItemType() {
		return itemType;
	}

	public final void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}

	private String getPvrId() {
		return pvrId;
	}

	private void setPvrId(String pvrId) {
		this.pvrId = pvrId;
	}

	private String getProgrammeId() {
		return programmeId;
	}

	private void setProgrammeId(String programmeId) {
		this.programmeId = programmeId;
	}

	public final String getContentId() {
		return contentId;
	}

	public final void setContentId(String contentId) {
		this.contentId = contentId;
	}

	private String getAnalyticsId() {
		return analyticsId;
	}

	private void setAnalyticsId(String analyticsId) {
		this.analyticsId = analyticsId;
	}

	private String getRating() {
		return rating;
	}

	private void setRating(String rating) {
		this.rating = rating;
	}

	/**
	 * The primitive field is boxed on return, so the result is never null; setRecordId unboxes its
	 * argument and throws NullPointerException on null.
	 */
	public final Long getRecordId() {
		return recordId;
	}

	public final void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public final boolean isBuffering() {
		return buffering;
	}

	private void setBuffering(boolean buffering) {
		this.buffering = buffering;
	}

	public final boolean isMainContent() {
		return mainContent;
	}

	private void setMainContent(boolean mainContent) {
		this.mainContent = mainContent;
	}

	public final int getTargetBandwidthBitsPerSecond() {
		return targetBandwidthBitsPerSecond;
	}

	private void setTargetBandwidthBitsPerSecond(int targetBandwidthBitsPerSecond) {
		this.targetBandwidthBitsPerSecond = targetBandwidthBitsPerSecond;
	}

	public final String getTimedId3Key() {
		return timedId3Key;
	}

	private void setTimedId3Key(String timedId3Key) {
		this.timedId3Key = timedId3Key;
	}

	private void setUserData(Parcelable userData) {
		this.userData = userData;
	}

	private Parcelable getUserData() {
		return userData;
	}

	public final void setSubtitlePath(String subtitlePath) {
		this.subtitlePath = subtitlePath;
	}

	public final String getSubtitlePath() {
		return subtitlePath;
	}

	/**
	 * Boxes the primitive flag, so the result is never null.
	 */
	public final Boolean getShouldPausePlaybackOnAudioFocusLost() {
		return shouldPausePlaybackOnAudioFocusLost;
	}

	private void setShouldPausePlaybackOnAudioFocusLost(boolean shouldPausePlaybackOnAudioFocusLost) {
		this.shouldPausePlaybackOnAudioFocusLost = shouldPausePlaybackOnAudioFocusLost;
	}

	private void setRecapStream(boolean recapStream) {
		isRecapStream = recapStream;
	}

	public final boolean isRecapStream() {
		return isRecapStream;
	}

	public final boolean isSwappingStreams() {
		return isSwappingStreams;
	}

	private void setSwappingStreams(boolean swappingStreams) {
		isSwappingStreams = swappingStreams;
	}

	private String getWatermarkToken() {
		return watermarkToken;
	}

	private void setWatermarkToken(String watermarkToken) {
		this.watermarkToken = watermarkToken;
	}

	private String getWatermarkUserId() {
		return watermarkUserId;
	}

	private void setWatermarkUserId(String watermarkUserId) {
		this.watermarkUserId = watermarkUserId;
	}

	private String getWatermarkSourceName() {
		return watermarkSourceName;
	}

	private void setWatermarkSourceName(String watermarkSourceName) {
		this.watermarkSourceName = watermarkSourceName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order and encodings here define the Parcel layout that the Parcel constructor reads
		// back.
		dest.writeLong(playPosition);
		dest.writeString(drmToken);
		dest.writeString(mUrl);
		// ItemType does not override toString, so this writes the constant name that valueOf
		// expects. A null itemType throws NullPointerException here.
		dest.writeString(itemType.toString());
		dest.writeString(pvrId);
		dest.writeString(programmeId);
		dest.writeString(contentId);
		dest.writeString(analyticsId);
		dest.writeString(rating);
		dest.writeString(timedId3Key);
		dest.writeLong(recordId);
		dest.writeInt(targetBandwidthBitsPerSecond);
		dest.writeByte((byte) (buffering ? 1 : 0));
		dest.writeByte((byte) (mainContent ? 1 : 0));
		// A null userData writes a null marker, and readParcelable returns null for it.
		dest.writeParcelable(userData, flags);
		dest.writeString(subtitlePath);
		dest.writeStringList(failoverUrls);
		dest.writeInt(shouldPausePlaybackOnAudioFocusLost ? 1 : 0);
		dest.writeByte((byte) (isRecapStream ? 1 : 0));
		dest.writeByte((byte) (isSwappingStreams ? 1 : 0));
		dest.writeString(watermarkToken);
		dest.writeString(watermarkUserId);
		dest.writeString(watermarkSourceName);
	}

	/**
	 * Helper function to confirm whether the content can be played or not. OTT content is only playable once a
	 * DRM token is set.
	 */
	public final boolean canPlay() {
		// Example: VOD with a null token gives true because VOD is not OTT; VOD_OTT or STREAM with
		// an empty token gives false; any non-empty token gives true without reading itemType.
		// When the token is empty, itemType must be non-null.
		return !TextUtils.isEmpty(drmToken) || !itemType.isOtt();
	}

	public final boolean hasSubtitlePath() {
		// Null and the empty string count as absent; a whitespace-only path counts as present.
		return subtitlePath != null && !subtitlePath.isEmpty();
	}

	@Override
	public String toString() {
		// Lists every field, including userData via its own toString.
		return "PlaybackParams{" +
				"mPlayPosition=" + playPosition +
				", mDrmToken='" + drmToken + '\'' +
				", mUrl='" + mUrl + '\'' +
				", mItemType=" + itemType +
				"', mPvrId='" + pvrId + '\'' +
				", mProgrammeId='" + programmeId + '\'' +
				", mContentId='" + contentId + '\'' +
				", mAnalyticsId='" + analyticsId + '\'' +
				", mRating='" + rating + '\'' +
				", mRecordId=" + recordId +
				", mBuffering=" + buffering +
				", mMainContent=" + mainContent +
				", mTargetBandwidthBitsPerSecond=" + targetBandwidthBitsPerSecond +
				", mTimedID3Key=" + timedId3Key +
				", mUserData=" + userData +
				", mSubtitlePath=" + subtitlePath +
				", mFailoverUrls=" + failoverUrls +
				", mShouldPausePlaybackOnAudioFocusLost=" + shouldPausePlaybackOnAudioFocusLost +
				", mIsRecapStream=" + isRecapStream +
				", mIsSwappingStreams=" + isSwappingStreams +
				", mWatermarkToken=" + watermarkToken +
				", mWatermarkUserId=" + watermarkUserId +
				", mWatermarkSourceName=" + watermarkSourceName +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		// After the identity shortcut, the getClass comparison means a subclass instance never
		// equals a plain PlaybackParams.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PlaybackParams that = (PlaybackParams) o;

		// Each string field uses the same pattern: two nulls match, one null differs, otherwise
		// String.equals decides, and the first mismatch returns false.
		if (drmToken == null) {
			if (that.drmToken != null) {
				return false;
			}
		} else if (!drmToken.equals(that.drmToken)) {
			return false;
		}

		if (pvrId == null) {
			if (that.pvrId != null) {
				return false;
			}
		} else if (!pvrId.equals(that.pvrId)) {
			return false;
		}

		if (programmeId == null) {
			if (that.programmeId != null) {
				return false;
			}
		} else if (!programmeId.equals(that.programmeId)) {
			return false;
		}

		if (contentId == null) {
			if (that.contentId != null) {
				return false;
			}
		} else if (!contentId.equals(that.contentId)) {
			return false;
		}

		if (analyticsId == null) {
			if (that.analyticsId != null) {
				return false;
			}
		} else if (!analyticsId.equals(that.analyticsId)) {
			return false;
		}

		if (mUrl == null) {
			if (that.mUrl != null) {
				return false;
			}
		} else if (!mUrl.equals(that.mUrl)) {
			return false;
		}

		if (timedId3Key == null) {
			if (that.timedId3Key != null) {
				return false;
			}
		} else if (!timedId3Key.equals(that.timedId3Key)) {
			return false;
		}

		// Primitives and the enum compare with ==, which is exact for enum constants.
		if (playPosition != that.playPosition) return false;
		if (recordId != that.recordId) return false;
		if (buffering != that.buffering) return false;
		if (mainContent != that.mainContent) return false;
		if (targetBandwidthBitsPerSecond != that.targetBandwidthBitsPerSecond) return false;
		if (itemType != that.itemType) return false;

		if (subtitlePath == null) {
			if (that.subtitlePath != null) {
				return false;
			}
		} else if (!subtitlePath.equals(that.subtitlePath)) {
			return false;
		}

		// List equality goes element by element in order, so the same failover URLs in another
		// order are unequal.
		if (failoverUrls == null) {
			if (that.failoverUrls != null) {
				return false;
			}
		} else if (!failoverUrls.equals(that.failoverUrls)) {
			return false;
		}

		if (shouldPausePlaybackOnAudioFocusLost != that.shouldPausePlaybackOnAudioFocusLost) return false;

        if (isRecapStream != that.isRecapStream) return false;
        if (isSwappingStreams != that.isSwappingStreams) return false;

        if (watermarkToken == null) {
            if (that.watermarkToken != null) {
                return false;
            }
        } else if (!watermarkToken.equals(that.watermarkToken)) {
			return false;
		}

		if (watermarkUserId == null) {
			if (that.watermarkUserId != null) {
				return false;
			}
		} else if (!watermarkUserId.equals(that.watermarkUserId)) {
			return false;
		}

		if (watermarkSourceName == null) {
			if (that.watermarkSourceName != null) {
				return false;
			}
		} else if (!watermarkSourceName.equals(that.watermarkSourceName)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit position into 32 bits by XOR-ing its halves: 4294967301 (2^32 + 5)
		// gives 5 ^ 1 = 4.
		int result = (int)(playPosition ^ (playPosition >>> 32));
		// Each further field is mixed in as 31 * result + fieldHash, using 0 for null and 1 or 0
		// for booleans, so field order affects the result.
		result = 31 * result + (drmToken != null ? drmToken.hashCode() : 0);
		result = 31 * result + (mUrl != null ? mUrl.hashCode() : 0);
		result = 31 * result + (itemType != null ? itemType.hashCode() : 0);
		result = 31 * result + (pvrId != null ? pvrId.hashCode() : 0);
		result = 31 * result + (programmeId != null ? programmeId.hashCode() : 0);
		result = 31 * result + (contentId != null ? contentId.hashCode() : 0);
		result = 31 * result + (analyticsId != null ? analyticsId.hashCode() : 0);
		result = 31 * result + (rating != null ? rating.hashCode() : 0);
		result = 31 * result + (int)(recordId ^ (recordId >>> 32));
		result = 31 * result + (buffering ? 1 : 0);
		result = 31 * result + (mainContent ? 1 : 0);
		result = 31 * result + targetBandwidthBitsPerSecond;
		result = 31 * result + (timedId3Key != null ? timedId3Key.hashCode() : 0);
		result = 31 * result + (userData != null ? userData.hashCode() : 0);
		result = 31 * result + (subtitlePath != null ? subtitlePath.hashCode() : 0);
		// Hashes list content, so mutating the list from getFailoverUrls changes this value while
		// the object may sit in a hash-based collection.
		result = 31 * result + (failoverUrls != null ? failoverUrls.hashCode() : 0);
		result = 31 * result + (shouldPausePlaybackOnAudioFocusLost ? 1 : 0);
		result = 31 * result + (isRecapStream ? 1 : 0);
		result = 31 * result + (isSwappingStreams ? 1 : 0);
		result = 31 * result + (watermarkToken != null ? watermarkToken.hashCode() : 0);
		result = 31 * result + (watermarkUserId != null ? watermarkUserId.hashCode() : 0);
		result = 31 * result + (watermarkSourceName != null ? watermarkSourceName.hashCode() : 0);
		return result;
	}

}
