package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.utils.TTMLLog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Cues shown together, bounded by the earliest start and latest end among them.
 */
public class TTMLSubtitlesGroup {

    /**
     * Upper limit on the span from cueStart to cueEnd.
     */
    private static final int MAX_CUE_LENGTH_MS = 15000;

    private List<TTMLSubtitle> cues = new LinkedList<>();
    private long cueStart;
    private long cueEnd;

    private long createdTime = 0L;

    public TTMLSubtitlesGroup() {
        createdTime = System.currentTimeMillis();
    }

    public final List<TTMLSubtitle> getSubtitles() {
        return cues;
    }

    private void setCues(List<TTMLSubtitle> cues) {
        this.cues = cues;
    }

    public final long getBegin() {
        return cueStart;
    }

    private void setCueStart(long pCueStart) {
        cueStart = pCueStart;
    }

    public final long getEnd() {
        return cueEnd;
    }

    private void setCueEnd(long pCueEnd) {
        cueEnd = pCueEnd;
    }

    /**
     * Checks if the group was created less than 20 seconds ago.
     * @param currentPlayhead not used.
     * @return true if the group was created less than 20 seconds ago, otherwise returns false.
     */
    public final boolean isRecent(long currentPlayhead) {
        if (createdTime == 0L) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        return currentTime - createdTime < 20000;
    }

    /**
     * Resolve the start and end of the cue from each TTMLSubtitle.
     * @return false if a later cue widened the bounds, in which case cues whose region shares its origin
     * with another region are removed; otherwise true.
     */
    public final boolean isUniform() {
        // MAX_VALUE and 0 mean the bounds are not yet set, so the first cue sets both without
        // clearing valid. A later cue that extends either bound clears valid. For example,
        // [1000,3000] followed by [500,3000] moves the start and returns false.
        cueStart = Long.MAX_VALUE;
        cueEnd = 0;

        boolean valid = true;
        for (TTMLSubtitle cue : cues ) {
            if (cue.getStartTime() < cueStart) {
                if (cueStart != Long.MAX_VALUE) {
                    valid = false;
                }
                cueStart = cue.getStartTime();
            }
            if (cue.getEndTime() > cueEnd) {
                if (cueEnd != 0) {
                    valid = false;
                }
                cueEnd = cue.getEndTime();
            }
        }

        if (!valid) {
            // Removal goes through the outer iterator while the inner loop only reads. The loop
            // breaks right after removing because the cue is gone. Every cue needs a non-null
            // region here.
            for (Iterator<TTMLSubtitle> iterator = cues.iterator(); iterator.hasNext();) {
                TTMLSubtitle cue = iterator.next();
                for (TTMLSubtitle anotherCue : cues ) {
                    if (!cue.getRegion().getRegionId().equals(anotherCue.getRegion().getRegionId())) {
                        if (Arrays.equals(cue.getRegion().getOrigin(), anotherCue.getRegion().getOrigin())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }

        // Bounds are not recomputed after removals. For example, start 10000 and end 40000 clamps
        // the end to 25000.
        if (cueEnd - cueStart > MAX_CUE_LENGTH_MS) {
            TTMLLog.debug("TTMLSubtitlesGroup", "VERY LONG CUE START " + cueStart + " END " + cueEnd);
            cueEnd = cueStart + MAX_CUE_LENGTH_MS;
        }

        return valid;
    }

    /**
     * Checks if the current TTMLSubtitlesGroup is valid.
     * @return the validity of the current TTMLSubtitlesGroup.
     */
    public final boolean isValid() {
        // An empty group resolves to start MAX_VALUE and end 0, so it fails this check. So does a
        // group whose bounds were never resolved, where both are 0.
        return cueStart < cueEnd && cues.size() > 0;
    }
}
