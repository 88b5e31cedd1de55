package com.sky.playerframework.player.coreplayer.drm;

/**
 * Base class holding the completion state of a request.
 */
class DrmImpl$DrmRequestBase {
    /**
     * State of the request.
     */
    protected boolean completed;

    /**
     * Basic proxy for accessing the completion state.
     *
     * @return the completed state.
     */
    public final boolean isCompleted() {
        return this.completed;
    }

    /**
     * Sets the completed state to false.
     */
    public final void resetCompleted() {
        // Called when a state is lost, so the request is submitted again once that state is
        // regained.
        this.completed = false;
    }
}
