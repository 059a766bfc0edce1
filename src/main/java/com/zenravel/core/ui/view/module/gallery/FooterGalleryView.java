package com.zenravel.core.ui.view.module.gallery;

import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;

/**
 * Bar at the bottom of a gallery holding the elements of the gallery module, filled with the
 * data of the entity on the current page.
 */
public class FooterGalleryView extends RelativeLayout {

    public FooterGalleryView(IMobyActivity mobyActivity, int height) {
        super(mobyActivity.getActivity());
        setMinimumHeight(height);
    }
}
