/*
 * Holds a single NexALFactory and forwards each call to it unchanged, returning the factory's own
 * result. Only initialisation, setting the app code, release and access to the factory itself are
 * public.
 */
package com.sky.playerframework.player.coreplayer;

import android.content.Context;

import com.lanlaza.nexplayerengine.NexALFactory;
import com.lanlaza.nexplayerengine.NexCodecInformation;

public class NexALFactoryWrapper {

    /**
     * Created with the wrapper and assigned nowhere else, so all calls go to the same factory,
     * including those made after release().
     */
    private NexALFactory nexALFactory = new NexALFactory();

    /**
     * Returns the held instance, so callers that use it directly act on the same factory as this
     * wrapper.
     */
    public final NexALFactory getNexALFactory() {
        return nexALFactory;
    }

    private long getNexALFactoryContext() {
        return nexALFactory.getNexALFactoryContext();
    }

    public final boolean init(final Context ctx, final String appKey, final String userID, final int logLevels, final int codecSuffix) {
        return nexALFactory.init(ctx, appKey, userID, logLevels, codecSuffix);
    }

    public final int setAppUniqueCode(final String appUniqueCode) {
        return nexALFactory.setAppUniqueCode(appUniqueCode);
    }

    private int rescanCodecs() {
        return nexALFactory.rescanCodecs();
    }

    private NexCodecInformation[] getAvailableCodecs() {
        return nexALFactory.getAvailableCodecs();
    }

    private NexCodecInformation[] getDownloadableCodecs() {
        return nexALFactory.getDownloadableCodecs();
    }

    private int downloadCodec(NexCodecInformation pInfo)  {
        return nexALFactory.downloadCodec(pInfo);
    }

    private int cancelDownloadCodec() {
        return nexALFactory.cancelDownloadCodec();
    }

    public final void release() {
        nexALFactory.release();
    }

    private void setCodecDownloadListener(NexALFactory.ICodecDownListener iCodecDownListener) {
        nexALFactory.setCodecDownloadListener(iCodecDownListener);
    }
}
