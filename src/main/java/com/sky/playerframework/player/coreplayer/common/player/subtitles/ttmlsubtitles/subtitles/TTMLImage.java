/*
 * Holds an image's url, type, name and data strings, all null at first; type and name have only
 * private getters. Equality and hash use the url alone, so two images with equal urls, or both
 * null, are equal whatever their data.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.text.TextUtils;

public class TTMLImage {

    private String url = null;

    private String mType = null;

    private String name = null;

    private String mData = null;

    public final String getUrl() {
        return url;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    private String getType() {
        return mType;
    }

    public final void setType(final String type) {
        mType = type;
    }

    private String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final String getData() {
        return mData;
    }

    public final void setData(final String data) {
        mData = data;
    }

    @Override
    public boolean equals(Object o) {
        if ((o == null) || !(o instanceof TTMLImage)) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, matching hashCode's 0 for a null url.
        return TextUtils.equals(url, ((TTMLImage) o).url);
    }

    @Override
    public int hashCode() {
        return (url != null) ? url.hashCode() : 0;
    }
}
