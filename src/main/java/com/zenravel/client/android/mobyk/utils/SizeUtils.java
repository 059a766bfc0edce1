package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ScreenFormat;

/**
 * Converts design units to pixels. Designs are drawn on a base screen of
 * MobyKActivity.BASE_SCREEN_WIDTH x BASE_SCREEN_HEIGHT units (320 x 480 unless the footer gives
 * another size). Widths, fonts and radii scale with the screen width. Heights scale with the
 * screen width too, keeping the design proportions, except in the old screen format
 * (ScreenFormat.OLD_FORMAT) where they scale with the screen height.
 * <p>
 * The screen size is taken once by initMetrics (the activity is in portrait): the width of the
 * display and its height without the status bar. Until then it is read from the context.
 */
public class SizeUtils {

    private static int sScreenWidth = 0;
    private static int sScreenHeight = 0;

    public static void initMetrics(Context context, int statusBarHeight) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels - statusBarHeight;
    }

    public static int getScreenWidth(Context context) {
        if (sScreenWidth == 0) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return sScreenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (sScreenHeight == 0) {
            return context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(context);
        }
        return sScreenHeight;
    }

    /**
     * Height of the system status bar in pixels, 0 when the platform gives none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private static float getWidthRatio(Context context) {
        return (float) getScreenWidth(context) / MobyKActivity.BASE_SCREEN_WIDTH;
    }

    private static float getHeightRatio(Context context) {
        if (ScreenFormat.OLD_FORMAT) {
            return (float) getScreenHeight(context) / MobyKActivity.BASE_SCREEN_HEIGHT;
        }
        return getWidthRatio(context);
    }

    /**
     * Design width to pixels, e.g. 160 on a 320-unit base and a 1080 px screen gives 540.
     */
    public static int getOptimalWidth(Context context, int width) {
        return Math.round(width * getWidthRatio(context));
    }

    public static int getOptimalHeight(Context context, int height) {
        return Math.round(height * getHeightRatio(context));
    }

    /**
     * Design size (radius, stroke, position) to pixels, without rounding.
     */
    public static float getOptimalSizeFloatValue(Context context, float value) {
        return value * getWidthRatio(context);
    }

    /**
     * Font size in design units to pixels, for setTextSize(COMPLEX_UNIT_PX, ...).
     */
    public static float getOptimalFontSize(Context context, int fontSize) {
        return fontSize * getWidthRatio(context);
    }

    /**
     * Pixels back to design units along the height.
     */
    public static Float reverseHeight(Context context, int pixels) {
        return pixels / getHeightRatio(context);
    }

    /**
     * Pixels back to design units along the width.
     */
    public static Float reverseWidth(Context context, int pixels) {
        return pixels / getWidthRatio(context);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
