/*
 * Renders video into a SurfaceView, giving its holder to the player when the surface is created
 * and clearing the player's display when the surface is destroyed, unless the view was released.
 * On Android N and later, resizing a view that already has a surface clears SurfaceView's hidden
 * mHaveFrame flag through reflection and turns suppression on, so the swapped-in pre-draw listener
 * skips SurfaceView's own handler. Each suppressed pre-draw restarts a 100 ms watchdog on a Timer.
 * When the watchdog fires, it posts back to the UI thread and turns suppression off, so
 * suppression lasts until pre-draws pause for about 100 ms.
 */
package com.sky.playerframework.player.coreplayer.renderers;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A SurfaceView based renderer.
 */
public class SkyRendererSurfaceView
        extends SurfaceView
        implements RenderView, SurfaceHolder.Callback
{
    /**
     * The quiet period after the last suppressed pre-draw before suppression is lifted.
     */
    private static final int WATCHDOG_DELAY_MS = 100;
    static final String TAG = "SPF_PLAYER " + SkyRendererSurfaceView.class.getSimpleName();
    /**
     * Created only by the public constructor; the private one leaves it null, which release checks
     * for.
     */
    Timer timer;
    TimerTask watchDogTask;
    /**
     * Initialised at its declaration, so it exists before the constructor body calls
     * interceptPreDrawListener.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new PreDrawListener(this);

    /**
     * SurfaceView's own listener, kept so PreDrawListener can delegate to it; stays null if
     * reflection fails.
     */
    ViewTreeObserver.OnPreDrawListener originalPreDrawListener;
    private NexPlayerWrapper player;

    /**
     * Set by suppressWindowUpdate and cleared by WatchDogRunnable through post, so it is written
     * on the UI thread.
     */
    boolean suppressPreDrawCallbacks;
    /**
     * True only if the swap succeeded; without it suppression is never turned on, because the
     * original listener would still run.
     */
    private boolean preDrawIntercepted;
    private boolean surfaceReady;
    private boolean released;


    private SkyRendererSurfaceView(Context context) {
        super(context);
    }

    public SkyRendererSurfaceView(Context context, NexPlayerWrapper player) {
        super(context);
        interceptPreDrawListener();
        this.player = player;
        timer = new Timer();
        getHolder().setFormat(PixelFormat.RGBA_8888);
        getHolder().addCallback(this);
        setBackground(null);
    }

    void resetWatchDog() {
        if (watchDogTask != null) {
            // Cancelling the pending task means only the latest pre-draw counts; for example,
            // pre-draws at 0, 50 and 120 ms lift suppression at about 220 ms.
            watchDogTask.cancel();
        }
        watchDogTask = new WatchDogTimerTask(this);
        timer.schedule(watchDogTask, WATCHDOG_DELAY_MS);
    }

    // Replaces SurfaceView's internal pre-draw listener with our own so its callbacks can be suppressed.
    private void interceptPreDrawListener() {
        try {
            // A hidden field, so where it is absent the exceptions are caught and interception
            // stays off.
            Field drawListenerField = SurfaceView.class.getDeclaredField("mDrawListener");
            drawListenerField.setAccessible(true);
            originalPreDrawListener = (ViewTreeObserver.OnPreDrawListener) drawListenerField.get(this);
            drawListenerField.set(this, preDrawListener);
            preDrawIntercepted = true;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the surface to the player again while the surface exists.
     */
    @Override
    public final void bindVideoSource(int newWidth, int newHeight) {
        // Without a surface nothing is done here, and the player receives the holder from
        // surfaceCreated.
        if (surfaceReady) {
            player.setDisplay3(getHolder());
        }
    }

    @Override
    public final void renderFrame() {
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final void setOutputPos(int left, int top, int width, int height) {
    }

    @Override
    public void release() {
        if (timer != null) {
            this.timer.cancel();
        }
        // Makes surfaceDestroyed leave the player's display alone.
        released = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        player.setDisplay3(getHolder());
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        if (! released) {
            player.setDisplay2((SurfaceHolder) null, 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a resize of a view that already had a nonzero size and a live surface triggers
        // suppression; the first layout, with an old size of 0, does not.
        if (oldw != 0 && oldh != 0 && surfaceReady &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            suppressWindowUpdate(true);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    // Clears SurfaceView's internal mHaveFrame flag via reflection when the pre-draw listener was intercepted.
    private void suppressWindowUpdate(boolean suppress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (preDrawIntercepted) {
                try {
                    Field haveFrameField = SurfaceView.class.getDeclaredField("mHaveFrame");
                    haveFrameField.setAccessible(true);
                    // The flag is set only after this write succeeds, so a failed write leaves
                    // suppression off.
                    haveFrameField.setBoolean(this, false);
                    suppressPreDrawCallbacks = true;
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else {
                // Without interception SurfaceView's own listener still runs, so suppression is
                // kept off.
                suppressPreDrawCallbacks = false;
            }
        }
    }
}
