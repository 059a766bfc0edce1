package com.zenravel.client.android.mobyk.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Busy indicator shown over the screen while modules or data load. It starts hidden.
 */
public class LoaderView extends FrameLayout {

    public LoaderView(Context context) {
        super(context);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /**
     * Shows the indicator above its siblings; in a RelativeLayout it is centred.
     */
    public void startLoader() {
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(params);
        }
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void stopLoader() {
        setVisibility(GONE);
    }
}
