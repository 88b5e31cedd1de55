/*
 * Carries a download request across Android parcels: the SideloadParams fields plus a token,
 * content, transaction ID, unique key and the full DownloadMetadata. The private constructors fill
 * the superclass from the metadata's getters. writeToParcel and the Parcel constructor must keep
 * one field order, superclass first and then these five fields.
 */
package com.sky.playerframework.player.coreplayer.drm.impl.sideload;

import android.os.Parcel;
import android.text.TextUtils;

public class DownloadParams extends SideloadParams
{
    private String token;
    private String content;
    private String transactionId;
    private String uniqueKey;
    private DownloadMetadata metadata;

    /**
     * Reads in exactly the order writeToParcel writes. Changing one side alone shifts every later
     * read and corrupts all the fields after it.
     */
    public DownloadParams(final Parcel in)
    {
        super(in);
        token = in.readString();
        content = in.readString();
        transactionId = in.readString();
        uniqueKey = in.readString();
        // The DownloadMetadata class loader lets the nested parcelable be rebuilt. A metadata
        // written as null reads back as null.
        metadata = in.readParcelable(DownloadMetadata.class.getClassLoader());
    }

    public static final Creator CREATOR = new Creator()
    {
        public DownloadParams createFromParcel(final Parcel source)
        {
            return new DownloadParams(source);
        }

        public DownloadParams[] newArray(final int size)
        {
            return new DownloadParams[size];
        }
    };

    private DownloadParams(String sourceUrl,
            DownloadMetadata downloadMetadata,
            String token,
            String content,
            String transactionId,
            String initiatingLocation)
    {
        // When no key is given, uniqueKey defaults to the literal string "{}".
        this(sourceUrl, "{}", downloadMetadata, token, content, transactionId, initiatingLocation);
    }

    private DownloadParams(String sourceUrl,
                          String uniqueKey,
                          DownloadMetadata downloadMetadata,
                          String token,
                          String content,
                          String transactionId,
                          String initiatingLocation) {
        // downloadMetadata must not be null, because its getters supply the superclass's bitrate,
        // size, id, title and one further string before any field here is set.
        super(sourceUrl, downloadMetadata.getContentBitrate(), downloadMetadata.getSideloadSize(), downloadMetadata.getId(), downloadMetadata.getTitle(), downloadMetadata.getContentId(), initiatingLocation);
        this.token = token;
        this.content = content;
        this.transactionId = transactionId;
        this.metadata = downloadMetadata;
        this.uniqueKey = uniqueKey;
    }

    /**
     * Returns boolean if the params contains a token.
     *
     * @return boolean has token
     */
    public final boolean hasToken()
    {
        // Only a non-null, non-empty token counts. TextUtils.isEmpty treats both null and "" as
        // empty.
        return !TextUtils.isEmpty(this.token);
    }


    /**
     * Returns the token
     *
     * @return String token
     */
    public final String getToken()
    {
        return token;
    }


    /**
     * Returns the content
     *
     * @return String content
     */
    public final String getContent()
    {
        return content;
    }


    /**
     * Returns the transaction Id
     *
     * @return String transactionId
     */
    private String getTransactionId()
    {
        return transactionId;
    }


    /**
     * Sets the transaction Id
     *
     * @param transactionId String
     */
    private void setTransactionId(final String transactionId)
    {
        this.transactionId = transactionId;
    }

    @Override
    public String toString()
    {
        // Adds content, transaction ID and token to the superclass text, but leaves out the unique
        // key and metadata.
        return super.toString() + ","
                + "mContent='"
                + content + ","
                + "mTransactionId='"
                + transactionId + ","
                + "mToken='"
                + token + "'";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // Superclass fields go first because the Parcel constructor calls super(in) before its own
        // reads.
        super.writeToParcel(dest, flags);
        dest.writeString(token);
        dest.writeString(content);
        dest.writeString(transactionId);
        dest.writeString(uniqueKey);
        dest.writeParcelable(metadata, flags);
    }

    public final DownloadMetadata getMetadata() {
        return metadata;
    }

    public final String getUniqueKey()
    {
        return uniqueKey;
    }
}
