/*
 * Wraps one stream name so the same object can serve the VGDrm API as audio info or subtitle info,
 * returning the name exactly as given.
 */
package com.sky.playerframework.player.coreplayer.drm;

import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;
import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;

class OttDownloadStreamInfo implements VGDrmAudioInfo, VGDrmSubtitleInfo
{

    private String mName;

    /**
     * Constructor.
     *
     * @param name The stream name
     */
    OttDownloadStreamInfo(final String name)
    {
        this.mName = name;
    }

    @Override
    public String getName()
    {
        return mName;
    }

}
