package com.example.mksliderplugin.core;

import com.zenravel.client.android.mobyk.plugin.Plugin;

/**
 * Slider plugin (ParentModule, MBVCollectionElementView). Its setting "customClass" names the
 * element custom class that ParentModule turns into a slider.
 */
public class MKSliderPlugin extends Plugin {

    @Override
    public Class getActivityDelegate() {
        return null;
    }
}
