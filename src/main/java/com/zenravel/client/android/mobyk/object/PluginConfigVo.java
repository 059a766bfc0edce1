package com.zenravel.client.android.mobyk.object;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.utils.AssetReaderUtil;
import com.zenravel.client.android.mobyk.utils.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin requirements of the application, read from the asset app/config/plugins.json:
 * {"plugins": {"pluginId": {"version": 1, "settings": {"key": value}}}}. Nested setting objects
 * are flattened to "a/b" keys, like the plugin settings.
 */
public class PluginConfigVo implements IPluginConfig {

    private static final String TAG = "PluginConfigVo";
    public static final String PLUGIN_CONFIG_PATH = "app/config/plugins.json";

    private final int mPluginVersion;
    private final Map<String, Object> mSettings;

    public PluginConfigVo(JSONObject json) {
        mPluginVersion = JsonUtil.getInt(json, "version");
        mSettings = JsonUtil.getMapObject(JsonUtil.getItem(json, "settings"));
    }

    @Override
    public Map<String, Object> getSettings() {
        return mSettings;
    }

    @Override
    public int getPluginVersion() {
        return mPluginVersion;
    }

    /**
     * Returns the configs keyed by plugin id as written in the file. Without the file the map is
     * empty and no plugin is required; bad JSON is logged and keeps the entries read before it.
     */
    public static Map<String, IPluginConfig> loadPluginConfig(Context context) {
        Map<String, IPluginConfig> configs = new HashMap<>();
        String content = AssetReaderUtil.getContentOfFile(context, PLUGIN_CONFIG_PATH);
        if (content != null) {
            try {
                JSONObject plugins = new JSONObject(content).getJSONObject("plugins");
                Iterator<String> keys = plugins.keys();
                while (keys.hasNext()) {
                    String pluginId = keys.next();
                    configs.put(pluginId, new PluginConfigVo(plugins.getJSONObject(pluginId)));
                }
            } catch (JSONException e) {
                Log.e(TAG, "[loadPluginConfig] bad plugin config " + PLUGIN_CONFIG_PATH, e);
            }
        }
        return configs;
    }
}
