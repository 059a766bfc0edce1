package com.zenravel.plugin.popup;

import com.zenravel.client.android.mobyk.plugin.Plugin;

/**
 * Plugin des popups. Its settings name the element tags the popups look for: tagListPopup,
 * tagBgPopup, tagCancelButton and tagSelectRow.
 */
public class PopupPlugin extends Plugin {

    public static final String PLUGIN_ID = "mbv_popup";

    @Override
    public Class getActivityDelegate() {
        return PopupAppDelegate.class;
    }
}
