/*
 * Describes a loaded plugin from two JSON documents. The config holds identity, dependencies,
 * entities, context variables, events, commands and settings; the impl holds extensions and
 * definitions. Getters walk these documents through JsonUtil with nested lookups, such as
 * extensions, then commands, then views. setConfig must run before the settings and id-based
 * methods are used, because it builds the settings map and getId reads the config. Plugins compare
 * and hash by id only.
 */
package com.zenravel.client.android.mobyk.plugin;

import com.zenravel.client.android.mobyk.utils.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Plugin implements IPlugin {

    private JSONObject mConfig ;
    private JSONObject mImpl ;
    /**
     * Settings definitions keyed by setting name with any plugin id prefix removed; null until
     * setConfig runs.
     */
    private Map<String,PluginSettingsDefinitionVo> mSettings;
    public Plugin()
    {
    }

    public JSONObject getConfig() {
        return mConfig;
    }

    public JSONObject getImpl() {
        return mImpl;
    }

    public String getId()
    {
        return JsonUtil.getString(getConfig(), "id");
    }
    public String getLabel()
    {
        return JsonUtil.getString(getConfig(), "label");
    }
    public int getVersion()
    {
        return JsonUtil.getInt(getConfig(), "version");
    }
    public int getProtocol()
    {
        return JsonUtil.getInt(getConfig(), "protocol");
    }
    /**
     * Dependencies come from the config's dependencies object, flattened into a string map by
     * JsonUtil.
     */
    public Map<String,String> getDependencies()
    {
        return JsonUtil.getMap(JsonUtil.getItem(getConfig(), "dependencies"));
    }
    /**
     * Extensions and definitions come from the impl, not the config, so setImpl must have been
     * called before they are read.
     */
    public JSONObject getExtensions()
    {
        return JsonUtil.getItem(getImpl(),"extensions");
    }
    public JSONObject getDefinitions()
    {
        return JsonUtil.getItem(getImpl(),"definitions");
    }
    public Map<String,String> getExtensionsSDK()
    {
        return JsonUtil.getMap(JsonUtil.getItem(getExtensions(), "sdk"));
    }
    public JSONObject getExtensionsCommands()
    {
        return JsonUtil.getItem(getExtensions(),"commands");
    }
    public Map<String,String> getExtensionsCommandsContext()
    {
        return JsonUtil.getMap(JsonUtil.getItem(getExtensionsCommands(), "contexts"));
    }
    public Map<String,String> getExtensionsCommandsViews()
    {
        return JsonUtil.getMap(JsonUtil.getItem(getExtensionsCommands(), "views"));
    }
    public Map<String,String> getExtensionsCommandsActions()
    {
        return JsonUtil.getMap(JsonUtil.getItem(getExtensionsCommands(), "actions"));
    }
    public JSONObject getExtensionsUIs()
    {
        return JsonUtil.getItem(getExtensions(),"ui");
    }
    public Map<String,String> getExtensionsUIsViews()
    {
        return JsonUtil.getMap(JsonUtil.getItem(getExtensionsUIs(), "views"));
    }
    public Map<String,String> getExtensionsUIsElements()
    {
        return JsonUtil.getMap(JsonUtil.getItem(getExtensionsUIs(), "elements"));
    }
    public JSONObject getEntities()
    {
        return JsonUtil.getItem(getConfig(),"entities");
    }
    public JSONObject getContextVariables()
    {
        return JsonUtil.getItem(getConfig(), "contexts");
    }
    public JSONObject getEvents()
    {
        return JsonUtil.getItem(getConfig(), "events");
    }
    public JSONObject getCommands()
    {
        return JsonUtil.getItem(getConfig(), "commands");
    }

    @Deprecated
    public Map<? extends String, ? extends String> getDefaultModules()
    {
        // Reads views from the impl's definitions block.
        return JsonUtil.getMap(JsonUtil.getItem(getDefinitions(),"views"));
    }

    @Deprecated
    public Map<String,String> getDefaultElements()
    {
        return JsonUtil.getMap(JsonUtil.getItem(getDefinitions(),"elements"));
    }

    public void setConfig(JSONObject config) throws JSONException {
        this.mConfig = config;
        mSettings = new HashMap<>();
        // With no settings entry the map stays empty rather than null.
        if(!getConfig().isNull("settings")) {
            Iterator<String> keys = getConfig().getJSONObject("settings").keys();
            while (keys.hasNext()) {
                String rawKey = keys.next();
                String key = rawKey;

                // settings keys may be prefixed with the plugin id
                if(rawKey.contains(getId() + ".")) {
                    key = rawKey.replace(getId() + ".", "");
                }
                PluginSettingsDefinitionVo settingVo = new PluginSettingsDefinitionVo(key, getConfig().getJSONObject("settings").getJSONObject(rawKey));
                // Keys that collide after stripping, such as maps.zoom and zoom, overwrite each
                // other, so the one iterated last wins.
                mSettings.put(key, settingVo);
            }
        }
    }
    public Map<String,PluginSettingsDefinitionVo> getDefaultSettings()
    {
        return mSettings;
    }
    public void setImpl(JSONObject impl) {
        this.mImpl = impl;
    }


    @Override
    public String toString() {
        return
            "Plugin{" +
            "id=" + getId() +
            ",label=" + getLabel() +
            ",version=" + getVersion() +
            ",sdk=" + getExtensionsSDK() +
            ",sdk=" + getExtensionsSDK() +
            "}";
    }

    /**
     * Two plugins are equal when they share the same runtime class and the same id, including when
     * both ids are null; this matches hashCode below.
     */
    @Override
    public boolean equals(Object o)
    {
        // self check
        if (this == o)
            return true;
        // null check
        if (o == null)
            return false;
        // type check and cast
        if (getClass() != o.getClass())
            return false;
        Plugin plugin = (Plugin) o;
        // field comparison
        return Objects.equals(getId(), plugin.getId());
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getId());
    }
}
