/*
 * Holds ten integer counters about subtitle buffering and playback: start and end of a back and a
 * forward buffer, the current playing time, first and last entries for each buffer, and the last
 * received TTML value. Beyond accessors it has no behaviour. equals and hashCode both cover all
 * ten fields, so two instances compare equal and hash alike exactly when every counter matches.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

public class TTMLStatus {
    private int backBufStart;
    private int backBufEnd;
    private int fwdBufStart;
    private int fwdBufEnd;
    private int currentPlayingTime;

    private int firstBack;
    private int lastBack;
    private int firstFwd;
    private int lastFwd;
    private int lastReceivedTTML;

    public TTMLStatus() {
        // Every counter starts at zero, so two fresh instances are equal.
        this.backBufStart = 0;
        this.backBufEnd = 0;
        this.fwdBufStart = 0;
        this.fwdBufEnd = 0;
        this.currentPlayingTime = 0;
        this.firstBack = 0;
        this.lastBack = 0;
        this.firstFwd = 0;
        this.lastFwd = 0;
        this.lastReceivedTTML = 0;
    }

    @Override
    public String toString() {
        // Labels carry an m prefix, so mBackBufStart reports backBufStart, and so on for each
        // field.
        return "TTMLStatus{" +
                "mBackBufStart=" + backBufStart +
                ", mBackBufEnd=" + backBufEnd +
                ", mFwdBufStart=" + fwdBufStart +
                ", mFwdBufEnd=" + fwdBufEnd +
                ", mCurrentPlayingTime=" + currentPlayingTime +
                ", mFirstBack=" + firstBack +
                ", mLastBack=" + lastBack +
                ", mFirstFwd=" + firstFwd +
                ", mLastFwd=" + lastFwd +
                ", mLastReceivedTTML=" + lastReceivedTTML +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null, so equals(null) returns false.
        if(!(obj instanceof TTMLStatus)) return false;
        TTMLStatus st = (TTMLStatus)obj;
        // Compares field by field and returns at the first difference.
        if(this.backBufStart != st.backBufStart) return false;
        if(this.backBufEnd != st.backBufEnd) return false;
        if(this.fwdBufStart != st.fwdBufStart) return false;
        if(this.fwdBufEnd != st.fwdBufEnd) return false;
        if(this.currentPlayingTime != st.currentPlayingTime) return false;
        if(this.firstBack != st.firstBack) return false;
        if(this.lastBack != st.lastBack) return false;
        if(this.firstFwd != st.firstFwd) return false;
        if(this.lastFwd != st.lastFwd) return false;
        if(this.lastReceivedTTML != st.lastReceivedTTML) return false;

        return true;
    }

    private void reset(int backBufStart, int backBufEnd, int fwdBufStart, int fwdBufEnd, int currentPlayingTime, int firstBack, int lastBack, int firstFwd, int lastFwd, int lastReceivedTTML) {
        // Zeroes every field, leaving the object as the constructor builds it.
        this.backBufStart = 0;
        this.backBufEnd = 0;
        this.fwdBufStart = 0;
        this.fwdBufEnd = 0;
        this.currentPlayingTime = 0;
        this.firstBack = 0;
        this.lastBack = 0;
        this.firstFwd = 0;
        this.lastFwd = 0;
        this.lastReceivedTTML = 0;
    }

    /**
     * Plain accessors with no range checks: any int, including a negative one, is stored and
     * returned as given.
     */
    public final int getBackBufStart() {
        return backBufStart;
    }

    public final void setBackBufStart(int backBufStart) {
        this.backBufStart = backBufStart;
    }

    public final int getBackBufEnd() {
        return backBufEnd;
    }

    public final void setBackBufEnd(int backBufEnd) {
        this.backBufEnd = backBufEnd;
    }

    public final int getFwdBufStart() {
        return fwdBufStart;
    }

    public final void setFwdBufStart(int fwdBufStart) {
        this.fwdBufStart = fwdBufStart;
    }

    public final int getFwdBufEnd() {
        return fwdBufEnd;
    }

    public final void setFwdBufEnd(int fwdBufEnd) {
        this.fwdBufEnd = fwdBufEnd;
    }

    public final int getCurrentPlayingTime() {
        return currentPlayingTime;
    }

    public final void setCurrentPlayingTime(int currentPlayingTime) {
        this.currentPlayingTime = currentPlayingTime;
    }

    public final int getFirstBack() {
        return firstBack;
    }

    public final void setFirstBack(int firstBack) {
        this.firstBack = firstBack;
    }

    public final int getLastBack() {
        return lastBack;
    }

    public final void setLastBack(int lastBack) {
        this.lastBack = lastBack;
    }

    public final int getFirstFwd() {
        return firstFwd;
    }

    public final void setFirstFwd(int firstFwd) {
        this.firstFwd = firstFwd;
    }

    public final int getLastFwd() {
        return lastFwd;
    }

    public final void setLastFwd(int lastFwd) {
        this.lastFwd = lastFwd;
    }

    public final int getLastReceivedTTML() {
        return lastReceivedTTML;
    }

    public final void setLastReceivedTTML(int lastReceivedTTML) {
        this.lastReceivedTTML = lastReceivedTTML;
    }

    @Override
    public int hashCode()
    {
        // Folds the fields in the same order as equals, using 31 as the multiplier, so equal
        // instances hash alike. With only backBufStart = 1 and the rest zero the result is 31^9,
        // which wraps because int arithmetic overflows silently.
        int result = backBufStart;
        result = 31 * result + backBufEnd;
        result = 31 * result + fwdBufStart;
        result = 31 * result + fwdBufEnd;
        result = 31 * result + currentPlayingTime;
        result = 31 * result + firstBack;
        result = 31 * result + lastBack;
        result = 31 * result + firstFwd;
        result = 31 * result + lastFwd;
        result = 31 * result + lastReceivedTTML;
        return result;
    }
}
