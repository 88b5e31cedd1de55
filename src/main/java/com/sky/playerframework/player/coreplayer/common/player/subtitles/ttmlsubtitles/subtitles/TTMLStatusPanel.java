/*
 * Draws a horizontal timeline of subtitle buffering state from a TTMLStatus snapshot. setStatus
 * swaps in a new snapshot from any thread and posts a redraw to the main thread. onDraw then
 * scales each time in the snapshot to pixels, using the forward buffer end as the right edge. Four
 * translucent bars show the back and forward buffer ranges and the ranges inside them, and two
 * full-height markers show the playhead and the last received TTML time. The Rect and Paint fields
 * are built once and reused on every draw.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.utils.TTMLLog;

public class TTMLStatusPanel extends View {

    private static final String TAG = "TTTMLStatusPanel";

    /**
     * Bound to the main looper so that invalidate, which must run on the UI thread, can be
     * requested from whichever thread delivers the status.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Rect backBufRect = new Rect();
    private final Paint backBufPaint = new Paint();
    private final Rect fwdBufRect = new Rect();
    private final Paint fwdBufPaint = new Paint();

    private final Rect backRect = new Rect();
    private final Paint backPaint = new Paint();
    private final Rect fwdRect = new Rect();
    private final Paint fwdPaint = new Paint();

    private final Rect playheadRect = new Rect();
    private final Paint playheadPaint = new Paint();
    private final Rect lastReceivedRect = new Rect();
    private final Paint lastReceivedPaint = new Paint();


    /**
     * Starts as an empty status and is replaced whole by setStatus rather than edited in place.
     */
    private TTMLStatus status = new TTMLStatus();

    public TTMLStatusPanel(Context ctx) {
        super(ctx);
        init();
    }

    public TTMLStatusPanel(Context ctx, AttributeSet a) {
        super(ctx, a);
        init();
    }

    public TTMLStatusPanel(Context ctx, AttributeSet a, int defStyle) {
        super(ctx, a, defStyle);
        init();
    }

    private static void log(String m) {
        TTMLLog.debug(TAG, m);
    }

    private void init() {
        // Draws into a hardware layer; alpha 180 on the bars and 200 on the markers lets
        // overlapping shapes show through each other.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        backBufPaint.setColor(Color.argb(180, 0x99, 0xff, 0x67));
        backBufPaint.setStyle(Paint.Style.FILL);
        fwdBufPaint.setColor(Color.argb(180, 0xa2, 0xd0, 0xff));
        fwdBufPaint.setStyle(Paint.Style.FILL);

        backPaint.setColor(Color.argb(180, 0x0a, 0xff, 0x0a));
        backPaint.setStyle(Paint.Style.FILL);
        fwdPaint.setColor(Color.argb(180, 0x33, 0x33, 0xff));
        fwdPaint.setStyle(Paint.Style.FILL);

        playheadPaint.setColor(Color.argb(200, 0xff, 0xff, 0xff));
        playheadPaint.setStyle(Paint.Style.FILL);
        lastReceivedPaint.setColor(Color.argb(200, 0xa0, 0xa0, 0xa0));
        lastReceivedPaint.setStyle(Paint.Style.FILL);
    }

    public final void setStatus(TTMLStatus s) {
        status = s;
        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        int w = getWidth();
        int h = getHeight();

        w = (int) (w + 0.5F);
        h = (int) (h + 0.5F);
        // The forward buffer end is the full scale, so a time maps to time * width / duration.
        // With zero or negative duration nothing is drawn, which also avoids dividing by zero.
        // Example: width 1000, end 60000 and back buffer start 15000 give x = 250.
        final long duration = status.getFwdBufEnd();
        if (duration > 0) {
            int fromPx = (int) (status.getBackBufStart() * w / duration);
            int toPx = (int) (status.getBackBufEnd() * w / duration);
            // Bars keep a 5 px margin at top and bottom so the full-height markers stand out; each
            // later rectangle paints over earlier ones.
            backBufRect.set(fromPx, 5, toPx, h-5);
            c.drawRect(backBufRect, backBufPaint);

            fromPx = (int) (status.getFirstBack() * w / duration);
            toPx = (int) (status.getLastBack() * w / duration);
            backRect.set(fromPx, 5, toPx, h-5);
            c.drawRect(backRect, backPaint);

            fromPx = (int) (status.getFwdBufStart() * w / duration);
            toPx = (int) (status.getFwdBufEnd() * w / duration);
            fwdBufRect.set(fromPx, 5, toPx, h-5);
            c.drawRect(fwdBufRect, fwdBufPaint);

            fromPx = (int) (status.getFirstFwd() * w / duration);
            toPx = (int) (status.getLastFwd() * w / duration);
            fwdRect.set(fromPx, 5, toPx, h-5);
            c.drawRect(fwdRect, fwdPaint);

            int pixel = (int) (status.getCurrentPlayingTime() * w / duration);
            // The marker is 10 px wide and centred on the time, but shifted right near the left
            // edge: pixel 3 gives max(-2, 0) = 0, so it covers 0 to 10.
            pixel = Math.max(pixel - 5, 0);
            playheadRect.set(pixel, 0, pixel + 10, h);
            c.drawRect(playheadRect, playheadPaint);

            pixel = (int) (status.getLastReceivedTTML() * w / duration);
            pixel = Math.max(pixel - 5, 0);
            lastReceivedRect.set(pixel,0, pixel + 10, h);
            c.drawRect(lastReceivedRect, lastReceivedPaint);
        }
    }

}
