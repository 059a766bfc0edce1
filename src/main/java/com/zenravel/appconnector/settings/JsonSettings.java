package com.zenravel.appconnector.settings;

import com.zenravel.connector.model.ArgumentValue;
import com.zenravel.connector.model.settings.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings read from JSON: {"settings": {"uid": 3, "arguments": [{"name": "urlEndpoint",
 * "value": "https://..."}, ...]}}. An argument whose name is a key of customSettings (the app's
 * custom settings, may be null) takes the custom value instead.
 */
public class JsonSettings extends Settings {

    public JsonSettings(JSONObject json, JSONObject customSettings) throws JSONException {
        JSONObject settings = json.getJSONObject("settings");
        this.uid = settings.isNull("uid") ? null : settings.getInt("uid");
        JSONArray args = settings.optJSONArray("arguments");
        if (args != null) {
            for (int i = 0; i < args.length(); i++) {
                JSONObject arg = args.getJSONObject(i);
                String name = arg.getString("name");
                Object value = arg.isNull("value") ? null : arg.get("value");
                if (customSettings != null && customSettings.has(name)) {
                    value = customSettings.get(name);
                }
                arguments.add(new ArgumentValue(name, value));
            }
        }
    }
}
