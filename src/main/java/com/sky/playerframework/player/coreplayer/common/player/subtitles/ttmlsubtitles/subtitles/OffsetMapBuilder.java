/*
 * Scans the reader's subtitle file once on its own thread and fills reader.offsetMap, mapping each
 * TTML fragment's earliest positive cue start in milliseconds to the file position recorded at its
 * <?xml line. The reader uses this map to skip close to the right fragment after a seek. The
 * volatile offsetMapBuilt flag is set only after the whole file has been read; on any exception it
 * stays false and a non-fatal error is posted to the main thread.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.os.Handler;
import android.os.Looper;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.utils.TTMLLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TreeMap;

class OffsetMapBuilder implements Runnable {

    final TTMLFileReader reader;

    OffsetMapBuilder(final TTMLFileReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        FileInputStream fis = null;
        try {
            final long startTime = System.currentTimeMillis();

            // A fresh map replaces any earlier one before reading starts, so a rebuild after
            // stop() keeps no stale entries.
            reader.offsetMap = new TreeMap<Long, Long>();

            fis = new FileInputStream(reader.filePath);
            final InputStreamReader isr = new InputStreamReader(fis);
            final BufferedReader br = new BufferedReader(isr, 8192);

            String currentLine;
            long blockStart = 0;
            long blockEnd = 0;
            long headerPos = 0;
            while ((currentLine = br.readLine()) != null) {
                if (currentLine.startsWith("<?xml")) {
                    // The channel position is where buffered reading has got to, which can lie
                    // past the start of this header line; the reader makes up for it by stepping
                    // back SKIP_BUFFER_SIZE bytes.
                    headerPos = fis.getChannel().position();
                } else if (currentLine.startsWith("<div begin=")) {
                    // Extracts begin timecode
                    final String begin = currentLine.substring(
                            12, currentLine.indexOf("ms"));

                    // Earliest TT start in the block
                    final long earliestBlockStart = Long.parseLong(begin);
                    // Together with the next check this keeps the smallest positive begin: begins
                    // 5000 then 4000 leave blockStart at 4000, and a begin of 0 never sets it.
                    if (blockStart == 0 && earliestBlockStart > 0) {
                        blockStart = earliestBlockStart;
                    }

                    // If this tt start earlier that the earliest one found then update the
                    // blockStart.
                    if (earliestBlockStart > 0 && earliestBlockStart <= blockStart) {
                        blockStart = earliestBlockStart;
                    }

                    // For <div begin="1500ms" end="3000ms">, index 12 is just past the opening
                    // quote, giving "1500"; the end is read 5 characters after "end=", giving
                    // "3000".
                    final int endPosition = currentLine.indexOf("end=");
                    final String end = currentLine.substring(endPosition
                            + 5, currentLine.indexOf("ms", endPosition));
                    final long myTTEnd = Long.parseLong(end);

                    // Find the biggest end
                    if (myTTEnd > blockEnd) {
                        blockEnd = myTTEnd;
                    }
                } else if (currentLine.contains("</tt>")) {
                    // Store in TreeMap the start cue time and the relative byte offset
                    if (blockStart > 0) {
                        // Fragments whose begins are all zero get no entry; blockStart is reset so
                        // the next fragment starts fresh.
                        reader.offsetMap.put(blockStart, headerPos);
                        blockStart = 0;
                    }
                }
            }

            br.close();
            isr.close();
            fis.close();

            final long finishTime = System.currentTimeMillis();
            final float timeElapsed = finishTime - startTime;
            log("Map Offsets built in " + timeElapsed / 1000.0f + "s");

            reader.offsetMapBuilt = true;
        } catch (final Exception e) {
            log("exception: " + e.getMessage());
            if (fis != null) {
                try {
                    fis.close();
                } catch (final IOException ignored) {
                    // Nothing more to release.
                }
            }
            new Handler(Looper.getMainLooper()).post(
                    new ErrorNotifier(reader, TTMLError.ErrorType.TTMLErrorBuildingOffsetMap,
                            e.getMessage()));
        }
    }

    private static void log(final String message) {
        TTMLLog.log("TTMLFileReader", message);
    }
}
