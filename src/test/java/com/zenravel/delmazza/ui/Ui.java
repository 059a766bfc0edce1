package com.zenravel.delmazza.ui;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.zenravel.delmazza.AppRunner;
import com.zenravel.delmazza.MainActivity;

import org.robolectric.Shadows;

import java.lang.reflect.Method;

/**
 * Screen helpers of the UI tests: reach a screen from the home screen by its buttons, find views,
 * pull a list down.
 */
public final class Ui {

    /** The screens of the discover page are this wide in design units (footer screenSize). */
    public static final float DESIGN_WIDTH = 360f;

    private Ui() {
    }

    /** Starts the app, then taps the buttons with these tags one after the other. */
    public static MainActivity open(String... tags) {
        MainActivity activity = AppRunner.start();
        for (String tag : tags) {
            AppRunner.tap(activity, activity.getBodyModule().findViewWithTag(tag));
        }
        return activity;
    }

    /** Design units to pixels on this screen, as the layout rounds them. */
    public static int px(View view, int units) {
        return Math.round(units * view.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }

    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible text view showing exactly this text, or null. */
    public static TextView text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger moving from one point to another across the view, as fast as a swipe. */
    public static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 5, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 55, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A finger down and up on the view's centre. */
    public static void touch(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two quick taps at the same point. */
    public static void doubleTap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time + 100, time + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time + 100, time + 130, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types into a field as the keyboard would. */
    public static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    /**
     * Drags the list down past the refresh distance and lets go, then ends the spinner's move
     * animation as the window's renderer would (nothing draws frames here).
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, 410, 0));
        for (int i = 0; i < layout.getChildCount(); i++) {
            endAnimation(layout.getChildAt(i));
        }
    }

    private static void endAnimation(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            animation.initialize(view.getWidth(), view.getHeight(), parent.getWidth(), parent.getHeight());
            long now = SystemClock.uptimeMillis();
            animation.getTransformation(now, new Transformation());
            animation.getTransformation(now + animation.computeDurationHint() + 1, new Transformation());
            try {
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(view);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
