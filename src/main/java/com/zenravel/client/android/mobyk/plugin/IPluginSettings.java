/*
 * Typed lookup of plugin-specific settings: each getter takes a plugin id and a setting key and
 * returns the value as a string, object, boolean, int or double, reporting failure through
 * SettingsException.
 */
package com.zenravel.client.android.mobyk.plugin;

import com.zenravel.client.android.mobyk.exception.SettingsException;

public interface IPluginSettings {
    String getCustomSettingsString(String pluginId, String key) throws SettingsException;

    Object getCustomSettingsObject(String pluginId, String key) throws SettingsException;

    boolean getCustomSettingsBool(String pluginId, String key) throws SettingsException;

    int getCustomSettingsInt(String pluginId, String key) throws SettingsException;

    double getCustomSettingsDouble(String pluginId, String key) throws SettingsException;
}
