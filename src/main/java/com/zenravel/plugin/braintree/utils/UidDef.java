/*
 * Holds a plugin id string and a settings accessor field.
 */
package com.zenravel.plugin.braintree.utils;

import com.zenravel.client.android.mobyk.plugin.IPluginSettings;

public class UidDef {

    static String pluginId="mbv_braintree";
    IPluginSettings settingsAccessor;

}
