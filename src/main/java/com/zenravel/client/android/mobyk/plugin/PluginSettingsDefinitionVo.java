package com.zenravel.client.android.mobyk.plugin;

import org.json.JSONObject;

/**
 * Definition of one plugin setting, read from the "settings" object of the plugin config:
 * {"key": {"type": ..., "default": value}}. The default is kept with its JSON type (String,
 * Integer, Double, Boolean...), or null when the definition gives none.
 */
public class PluginSettingsDefinitionVo {

    private final String mKey;
    private final JSONObject mDefinition;

    public PluginSettingsDefinitionVo(String key, JSONObject definition) {
        this.mKey = key;
        this.mDefinition = definition;
    }

    public String getKey() {
        return mKey;
    }

    public Object getDefaultValue() {
        if (mDefinition == null || mDefinition.isNull("default")) {
            return null;
        }
        return mDefinition.opt("default");
    }
}
