package com.zenravel.plugin.foodmarket.utils;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Lets two lines share one: with overlap on, the line covering the start of the span gives back
 * its height (the next line is drawn over it); with overlap off, the line is restored to the font's
 * own height. CartItemViewModel uses it to put an option and its price (aligned opposite) on the
 * same row.
 */
public class SetLineOverlap implements LineHeightSpan {

    private static int sOriginalBottom = 0;
    private static int sOriginalDescent = 0;
    private final boolean mOverlap;

    public SetLineOverlap(boolean overlap) {
        mOverlap = overlap;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        if (mOverlap) {
            sOriginalBottom = fm.bottom;
            sOriginalDescent = fm.descent;
            fm.bottom = fm.top;
            fm.descent = fm.ascent;
        } else {
            fm.bottom = sOriginalBottom;
            fm.descent = sOriginalDescent;
        }
    }
}
