package com.zenravel.client.android.mobyk.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * View animations used by the engine. "animateTranslateX" makes a view arrive from side X into
 * its place, "animateBackToX" makes it leave towards side X; "switchAToB" replaces an old view by
 * a new one moving from side A to side B.
 * <p>
 * The listener's onAnimationStart is called when the animation starts and onAnimationEnd once
 * its duration has elapsed, from the main thread, whether or not the view is ever drawn: callers
 * chain the next step of the screen set-up on it.
 */
public class AnimationUtils {

    public static void animateAppear(View view, long duration) {
        start(view, new AlphaAnimation(0f, 1f), duration, null);
    }

    public static void animateDisappear(View view, long duration) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setFillAfter(true);
        start(view, animation, duration, null);
    }

    public static void animateTranslateUp(View view, long duration, Animation.AnimationListener listener) {
        start(view, translate(0f, 0f, -1f, 0f), duration, listener);
    }

    public static void animateTranslateDown(View view, long duration, Animation.AnimationListener listener) {
        start(view, translate(0f, 0f, 1f, 0f), duration, listener);
    }

    public static void animateTranslateLeft(View view, long duration, Animation.AnimationListener listener) {
        start(view, translate(-1f, 0f, 0f, 0f), duration, listener);
    }

    public static void animateTranslateRight(View view, long duration, Animation.AnimationListener listener) {
        start(view, translate(1f, 0f, 0f, 0f), duration, listener);
    }

    public static void animateBackToDown(View view, long duration, Animation.AnimationListener listener) {
        start(view, translate(0f, 0f, 0f, 1f), duration, listener);
    }

    public static void animateBackToLeft(View view, long duration, Animation.AnimationListener listener) {
        start(view, translate(0f, -1f, 0f, 0f), duration, listener);
    }

    public static void animateBackToRight(View view, long duration, Animation.AnimationListener listener) {
        start(view, translate(0f, 1f, 0f, 0f), duration, listener);
    }

    /**
     * The new view fades in over the old one, which fades out. The listener follows the new view.
     */
    public static void switchAppear(View newView, View oldView, long duration, Animation.AnimationListener listener) {
        if (oldView != null) {
            start(oldView, new AlphaAnimation(1f, 0f), duration, null);
        }
        start(newView, new AlphaAnimation(0f, 1f), duration, listener);
    }

    /**
     * The new view comes in from the left and pushes the old one out to the right.
     */
    public static void switchLeftToRight(View newView, View oldView, long duration, Animation.AnimationListener listener) {
        if (oldView != null) {
            start(oldView, translate(0f, 1f, 0f, 0f), duration, null);
        }
        start(newView, translate(-1f, 0f, 0f, 0f), duration, listener);
    }

    /**
     * The new view comes in from the right and pushes the old one out to the left.
     */
    public static void switchRightToLeft(View newView, View oldView, long duration, Animation.AnimationListener listener) {
        if (oldView != null) {
            start(oldView, translate(0f, -1f, 0f, 0f), duration, null);
        }
        start(newView, translate(1f, 0f, 0f, 0f), duration, listener);
    }

    /**
     * The new view comes in from the top and pushes the old one out at the bottom.
     */
    public static void switchTopToBottom(View newView, View oldView, long duration, Animation.AnimationListener listener) {
        if (oldView != null) {
            start(oldView, translate(0f, 0f, 0f, 1f), duration, null);
        }
        start(newView, translate(0f, 0f, -1f, 0f), duration, listener);
    }

    /**
     * The new view comes in from the bottom and pushes the old one out at the top.
     */
    public static void switchBottomToTop(View newView, View oldView, long duration, Animation.AnimationListener listener) {
        if (oldView != null) {
            start(oldView, translate(0f, 0f, 0f, -1f), duration, null);
        }
        start(newView, translate(0f, 0f, 1f, 0f), duration, listener);
    }

    /**
     * Translation in fractions of the view's own size.
     */
    private static TranslateAnimation translate(float fromX, float toX, float fromY, float toY) {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    }

    /**
     * Starts the animation on the view and reports start and end to the listener. The end is
     * posted on the main looper after the duration rather than taken from the view, which only
     * advances an animation while it is drawn.
     */
    private static void start(View view, final Animation animation, long duration, final Animation.AnimationListener listener) {
        animation.setDuration(duration);
        view.startAnimation(animation);
        if (listener != null) {
            listener.onAnimationStart(animation);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onAnimationEnd(animation);
                }
            }, duration);
        }
    }
}
