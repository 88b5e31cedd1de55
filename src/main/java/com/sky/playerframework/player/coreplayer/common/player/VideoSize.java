/*
 * Immutable width and height pair with field-based equality, a matching hash and a "WxH" text
 * form; a private parser builds one from text.
 */
package com.sky.playerframework.player.coreplayer.common.player;

public final class VideoSize {
    private final int width;
    private final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (this == other) {
            return true;
        } else {
            if (other instanceof VideoSize) {
                VideoSize size = (VideoSize)other;
                // Two sizes are equal only when both width and height match, so 1280x720 and
                // 720x1280 differ.
                return this.width == size.width && this.height == size.height;
            } else {
                return false;
            }
        }
    }

    @Override
    public final String toString()  {
        return "" + this.width + "x" + this.height;
    }

    private static NumberFormatException createInvalidSizeException(String sizeString) {
        // The exception is thrown here rather than returned.
        throw new NumberFormatException("Invalid Size: \"" + sizeString + "\"");
    }

    private static VideoSize parseVideoSize(String sizeString) {
        if (sizeString == null) {
            throw new NullPointerException("string must not be null");
        } else {
            // The first separator is searched for, and the second only if the first is absent.
            int separatorIndex = sizeString.indexOf(42);
            if (separatorIndex < 0) {
                separatorIndex = sizeString.indexOf(120);
            }

            if (separatorIndex < 0) {
                throw createInvalidSizeException(sizeString);
            } else {
                try {
                    // Text before the separator becomes the width and text after it the height; an
                    // empty or non-numeric part makes parseInt fail.
                    return new VideoSize(Integer.parseInt(sizeString.substring(0, separatorIndex)), Integer.parseInt(sizeString.substring(separatorIndex + 1)));
                } catch (NumberFormatException e) {
                    throw createInvalidSizeException(sizeString);
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        // The width's 16-bit halves are swapped and XORed with the height, e.g. 1280x720 gives
        // (1280<<16)^720 = 83886800.
        return this.height ^ (this.width << 16 | this.width >>> 16);
    }
}
