/*
 * Mutable value that pairs a ScreenModeType with a float scale factor, starting as FIT_VIDEO at
 * 1.0. equals and hashCode use the same two values, so equal modes hash alike.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public class ScreenMode {

    private ScreenModeType screenModeType = ScreenModeType.FIT_VIDEO;
    private float mScaleFactor = 1.0f;

    public final ScreenModeType getScreenModeType() {
        return screenModeType;
    }

    public final void setScreenModeType(ScreenModeType screenModeType) {
        this.screenModeType = screenModeType;
    }

    public final float getScaleFactor() {
        return mScaleFactor;
    }

    public final void setScaleFactor(float screenScale) {
        this.mScaleFactor = screenScale;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ScreenMode that = (ScreenMode) o;

        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, unlike ==.
        return screenModeType == that.screenModeType && Float.compare(that.mScaleFactor, mScaleFactor) == 0;

    }

    @Override
    public int hashCode() {
        // Example: FILL_SCREEN (ordinal 1) at scale 1.0f gives 31 + 1065353216 = 1065353247; a
        // zero scale adds 0. A null type throws NullPointerException here.
        int result = screenModeType.ordinal() * 31;
        result = result + (mScaleFactor != +0.0f ? Float.floatToIntBits(mScaleFactor) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ScreenMode{" +
                "mScreenModeType=" + screenModeType +
                ", mScaleFactor=" + mScaleFactor +
                '}';
    }

}
