package com.zenravel.client.android.mobyk.plugin;

import com.zenravel.client.android.mobyk.exception.SettingsException;

/**
 * Typed lookups of custom settings by key; failures are reported as SettingsException.
 */
public interface IPluginSettings {
    String getCustomSettingsString(String pKey, String pVal) throws SettingsException;

    Object getCustomSettingsObject(String pKey, String pVal) throws SettingsException;

    boolean getCustomSettingsBool(String pKey, String pVal) throws SettingsException;

    int getCustomSettingsInt(String pKey, String pVal) throws SettingsException;

    double getCustomSettingsDouble(String pKey, String pVal) throws SettingsException;
}
