/*
 * Holds a session ID and an int for a secure session, with no validation or locking. Each getter
 * returns exactly what its setter stored, and the values stay null and 0 until set.
 */
package com.sky.playerframework.player.coreplayer.drm;

import com.sky.playerframework.player.coreplayer.api.drm.DrmSecureSessionDetails;

/**
 * Internal implementation of DrmSecureSessionDetails.
 */
class DrmSecureSessionDetailsImpl implements DrmSecureSessionDetails
{
    private String sessionId;
    /**
     * Backs setSessionTimeout and getSessionTimeout despite its name, and stores the int
     * unchanged.
     */
    private int sessionLevel;

    @Override
    public final void setSessionId(final String sid)
    {
        sessionId = sid;
    }

    @Override
    public final void setSessionTimeout(final int level)
    {
        sessionLevel = level;
    }

    @Override
    public final String getSessionId()
    {
        return sessionId;
    }

    @Override
    public final int getSessionTimeout()
    {
        return sessionLevel;
    }
}
