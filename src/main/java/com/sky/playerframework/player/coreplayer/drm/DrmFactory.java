/*
 * Builds the DRM objects that DrmFactoryInterface asks for. The DRM engine is obtained through
 * DrmImpl.getInstance, while activation data, secure session details and the player are
 * constructed fresh on each call.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.Context;

import com.sky.playerframework.player.coreplayer.api.drm.DrmActivationData;
import com.sky.playerframework.player.coreplayer.api.drm.DrmFactoryInterface;
import com.sky.playerframework.player.coreplayer.api.drm.DrmInterface;
import com.sky.playerframework.player.coreplayer.api.drm.DrmPlayerInterface;
import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionDetails;

/**
 * This class is used to instantiate classes related to the DRM.
 */

public class DrmFactory implements DrmFactoryInterface
{
    @Override
    public final DrmInterface createDrm(final Context context)
    {
        // Unlike the other factory methods this one does not call new, so what comes back and how
        // the context is held is decided by DrmImpl.getInstance.
        return DrmImpl.getInstance(context);
    }

    @Override
    public final DrmActivationData createActivationData()
    {
        return new DrmActivationDataImpl();
    }

    @Override
    public final DrmSecureSessionDetails createSecureSessionDetails()
    {
        return new DrmSecureSessionDetailsImpl();
    }

    @Override
    public final DrmPlayerInterface createDrmPlayer(final Context context)
    {
        // A new player is created per call, so callers never share one through this factory.
        return new CiscoDrmPlayer(context);
    }
}
