package com.zenravel.client.android.mobyk.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Single entry points for view calls whose name changed across Android versions.
 */
public class CompatibilityUtils {

    /**
     * Sets (or with null clears) the background drawable of the view.
     */
    public static void setDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Alpha of the image only, 0 to 255.
     */
    public static void setImageAlpha(ImageView imageView, int alpha) {
        imageView.setImageAlpha(alpha);
    }

    public static void removeOnGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer.removeOnGlobalLayoutListener(listener);
    }
}
