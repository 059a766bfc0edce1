package com.zenravel.client.android.mobyk.object;

import java.util.Map;

/**
 * What the application requires from one plugin: the version to load and the setting values that
 * override the plugin defaults.
 */
public interface IPluginConfig {

    Map<String, Object> getSettings();

    int getPluginVersion();
}
