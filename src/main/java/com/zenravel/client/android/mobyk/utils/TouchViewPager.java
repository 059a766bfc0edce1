package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off, so that a zoomed page receives the touches.
 */
public class TouchViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public TouchViewPager(Context context) {
        super(context);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
