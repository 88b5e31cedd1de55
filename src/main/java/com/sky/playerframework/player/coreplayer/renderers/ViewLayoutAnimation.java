/*
 * Animates a view from the bounds it had before a layout change to the bounds it gets after it.
 * animateOnPreDraw records the video view's current bounds at once, then waits for the overlay's
 * next pre-draw pass, when layout has run, and starts a decelerating animation of position and
 * scale from the old bounds to the new ones. The caller must invoke it before changing the layout,
 * since the start bounds are read during the call.
 */
package com.sky.playerframework.player.coreplayer.renderers;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

/**
 * The {@link ViewLayoutAnimation} animates a {@link View} from its previous bounds to its new layout bounds.
 */

public class ViewLayoutAnimation {

    private static final String TAG = "SPF_PLAYER " + ViewLayoutAnimation.class.getSimpleName();

    private ViewLayoutAnimation() {
        // prevent constructing
    }



    /**
     * @param videoView video view.
     * @param overlaySurface overlay view.
     * @param duration effect duration.
     */
    public static void animateOnPreDraw(final View videoView, final View overlaySurface, final int duration) {
        // These are the bounds before the pending layout change, and they become the animation's
        // starting point.
        final Rect bounds = new Rect();
        captureBounds(videoView, bounds);

        final ViewTreeObserver observer = overlaySurface.getViewTreeObserver();

        observer.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first means the animation runs once, on the first
                        // pre-draw after this call.
                        observer.removeOnPreDrawListener(this);

                        animateViewTransition(bounds, videoView, duration);

                        // Returning false cancels this frame's draw, so the view is not shown at
                        // its new bounds before the animation's start values take effect.
                        return false;
                    }
                }
        );
    }

    /**
     * Copies the view's left, top, right and bottom, which are in its parent's coordinates, into
     * the given rectangle, reusing it instead of allocating a new one.
     */
    static void captureBounds(final View fromView, Rect bounds) {
        bounds.set(fromView.getLeft(), fromView.getTop(), fromView.getRight(), fromView.getBottom());
    }

    /**
     * @param startBounds       start bounds.
     * @param view     first view.
     * @param duration effect duration.
     */
    private static void animateViewTransition(final Rect startBounds, final View view, int duration) {
        final Rect finalBounds = new Rect();
        captureBounds(view, finalBounds);



        // The ratio scales the view, now laid out at its final size, back down to its old size:
        // for example, 200 px before and 400 px after gives 0.5. A final height or width of zero
        // makes the ratio infinite or NaN.
        float startScaleHeight = (float) startBounds.height() / finalBounds.height();
        float startScaleWidth = (float) startBounds.width() / finalBounds.width();
        // With the pivot at the top-left corner, scaling leaves that corner at X and Y, so it
        // follows the animated left and top exactly.
        view.setPivotX(0f);
        view.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(view, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(view, View.SCALE_X, startScaleWidth, 1f))
                .with(ObjectAnimator.ofFloat(view, View.SCALE_Y, startScaleHeight, 1f));

        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();


    }

    @NonNull
    private static AnimatorSet buildZoomAnimation(final Rect startBounds, final Rect finalBounds, final View zoomInView) {
        float startScaleHeight = (float) startBounds.height() / finalBounds.height();
        float startScaleWidth = (float) startBounds.width() / finalBounds.width();


        zoomInView.setPivotX(0f);
        zoomInView.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(zoomInView, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(zoomInView, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(zoomInView, View.SCALE_X, startScaleWidth, 1f))
                .with(ObjectAnimator.ofFloat(zoomInView, View.SCALE_Y, startScaleHeight, 1f));
        return set;
    }


}
