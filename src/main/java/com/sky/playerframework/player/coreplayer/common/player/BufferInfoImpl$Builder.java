package com.sky.playerframework.player.coreplayer.common.player;

import com.sky.playerframework.player.coreplayer.common.exceptions.PlayerInvalidParametersException;

/**
 * Builder for {@link BufferInfoImpl}.
 */
public final class BufferInfoImpl$Builder {
    /**
     * Package-private so that the BufferInfoImpl constructor reads them directly. All start at 0,
     * which passes validation.
     */
    int mCurrentPosition;
    int bufferStart;
    int bufferEnd;
    int bufferPercent;

    /**
     * Instances are obtained through {@link BufferInfoImpl#builder()} (factory method).
     */
    BufferInfoImpl$Builder() {
    }

    /**
     * Sets current playback position.
     *
     * @param val playback position.
     * @return builder instance.
     */
    public final BufferInfoImpl$Builder setCurrentPosition(int val) {
        mCurrentPosition = val;
        return this;
    }

    /**
     * Sets buffer's start.
     *
     * @param val buffer's start.
     * @return builder instance.
     */
    public final BufferInfoImpl$Builder setBufferStart(int val) {
        bufferStart = val;
        return this;
    }

    /**
     * Sets buffer's end.
     *
     * @param val buffer's end.
     * @return builder instance.
     */
    public final BufferInfoImpl$Builder setBufferEnd(int val) {
        bufferEnd = val;
        return this;
    }

    /**
     * Sets buffer's percent state.
     *
     * @param val buffer's state.
     * @return builder instance.
     */
    public final BufferInfoImpl$Builder setBufferPercent(int val) {
        bufferPercent = val;
        return this;
    }

    /**
     * Creates new instance of {@link BufferInfoImpl}.
     *
     * @return new instance of {@link BufferInfoImpl}.
     */
    public final BufferInfoImpl build() {
        // Validation runs first, so an invalid builder never yields an instance. After a rejected
        // value is corrected, build() can be called again.
        this.validate();
        return new BufferInfoImpl(this);
    }

    private void validate() {
        String errorMessage = "";
        // Checks stop at the first failure, so each call reports only one problem.
        if (bufferEnd < bufferStart) {
            errorMessage = "bufferEnd < bufferStart";
        } else if (bufferPercent < 0) {
            errorMessage = "bufferPercent < 0";
        } else if (bufferPercent > 100) {
            errorMessage = "bufferPercent > 100";
        }
        // An empty message means every check passed.
        if (!errorMessage.isEmpty()) {
            String classSimpleName = BufferInfoImpl$Builder.class.getSimpleName() + ":";
            throw new PlayerInvalidParametersException(classSimpleName + " Invalid parameter: " + errorMessage);
        }
    }
}
