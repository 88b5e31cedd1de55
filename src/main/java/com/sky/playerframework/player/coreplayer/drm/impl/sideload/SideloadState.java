package com.sky.playerframework.player.coreplayer.drm.impl.sideload;

import android.text.TextUtils;

public enum SideloadState implements GsonSerializable
{
    /**
     * valueFromAnyString matches these exact constant names, so renaming a constant changes which
     * stored strings parse.
     */
    NOT_INITIATED, DOWNLOADING, COMPLETED, FAILED, PAUSED, QUEUED, BOOKING, BOOKING_FAILED;

    /**
     * Null or empty input yields NOT_INITIATED. Matching is exact and case-sensitive, and any
     * unknown name also falls back to NOT_INITIATED; for example, "downloading" does.
     */
    public static SideloadState valueFromAnyString(String sideloadStateStr)
    {
        SideloadState sideloadState = NOT_INITIATED;
        if (!TextUtils.isEmpty(sideloadStateStr))
        {
            try
            {
                sideloadState = SideloadState.valueOf(sideloadStateStr);
            }
            catch (Exception e)
            {
                new StringBuilder("Unable to match ").append(sideloadStateStr).append(" to SideloadState. Exception: ")
                        .append(e.getMessage());
            }
        }
        return sideloadState;
    }

    /**
     * Determine if the state is a transient state (BOOKING, QUEUED or DOWNLOADING).
     *
     * @return
     *      True if a transient state, False if not.
     */
    public final boolean isTransientState()
    {
        return (this == BOOKING || this == QUEUED || this == DOWNLOADING);
    }

    /**
     * Compare the ondemandStateOfDownload for this instance, to the one provided.
     * This is useful to know if one state is more progressed than the other,
     * keeping in mind that the current implementation has some quasi "transient" (BOOKING, QUEUED, DOWNLOADING) states
     * and some "static" states (COMPLETED, PAUSED, FAILED)
     * Transient - Can change due to an update in progress reported
     * Static - are some form of current "end of story"
     *
     * @param otherState state to compare to
     *
     * @return true if this is more progressed than provided state, else false
     */
    public final boolean isMoreProgressedState(SideloadState otherState)
    {
        // Among transient states, BOOKING < QUEUED < DOWNLOADING. Every state outside those three
        // counts as more progressed than any transient one. Equal states, and any two
        // non-transient states, give false. A null otherState throws NullPointerException.
        if (isTransientState() && otherState.isTransientState())
        {
            // Both this and otherState are transient states
            switch (this)
            {
                case BOOKING:
                    return false;
                case QUEUED:
                    return (otherState == BOOKING);
                case DOWNLOADING:
                    return (otherState == BOOKING || otherState == QUEUED);
                default:
                    return false;
            }
        }
        else if (isTransientState() && !otherState.isTransientState())
        {
            // This can only be less progressed, otherState is a final state
            return false;
        }
        else if (!isTransientState() && otherState.isTransientState())
        {
            // This is more completed state than the otherState
            return true;
        }
        else
        {
            // Neither are transient states
            return false; // we assume an update on current state
        }
    }

    public static boolean isNotInitiated(SideloadState state)
    {
        // Calling equals on the constant makes a null argument return false instead of throwing;
        // the same holds for the other is-helpers.
        return NOT_INITIATED.equals(state);
    }

    public static boolean isDownloading(SideloadState state)
    {
        return DOWNLOADING.equals(state);
    }

    public static boolean isCompleted(SideloadState state)
    {
        return COMPLETED.equals(state);
    }

    public static boolean isFailed(SideloadState state)
    {
        return FAILED.equals(state);
    }

    public static boolean isPaused(SideloadState state)
    {
        return PAUSED.equals(state);
    }

    public static boolean isQueued(SideloadState state)
    {
        return QUEUED.equals(state);
    }

    public static boolean isBooking(SideloadState state)
    {
        return BOOKING.equals(state);
    }

    public static boolean isBookingFailed(SideloadState state)
    {
        return BOOKING_FAILED.equals(state);
    }

    /**
     * Returns the sort order of the given state.
     *
     * @param state The current state
     *
     * @return int representing the order of the type
     */
    public static int order(SideloadState state)
    {
        // Lower values sort first: DOWNLOADING is 0; BOOKING, QUEUED and PAUSED are 1; COMPLETED,
        // FAILED and BOOKING_FAILED are 2; and NOT_INITIATED keeps the default of 3. Passing null
        // to the switch throws NullPointerException.
        int order = 3;

        switch (state)
        {
            case BOOKING:
            case QUEUED:
            case PAUSED:
                order = 1;
                break;
            case DOWNLOADING:
                order = 0;
                break;
            case COMPLETED:
            case FAILED:
            case BOOKING_FAILED:
                order = 2;
                break;
        }

        return order;
    }
}
