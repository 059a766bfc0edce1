package com.zenravel.client.android.mobyk.activity;

import android.app.Application;

import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.plugin.IPluginSettings;
import com.zenravel.client.android.mobyk.plugin.IResolverClass;
import com.zenravel.client.android.mobyk.plugin.PluginManager;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import java.util.List;
import java.util.Map;

/**
 * Application class: loads the plugins declared in the app raw resources (plugin_*) and installs
 * the component factory at start. Every screen reaches the plugins through it.
 */
public class MobyKApplication extends Application {

    private PluginManager mPluginManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mPluginManager = new PluginManager();
        mPluginManager.loadPlugins(com.zenravel.delmazza.R.raw.class, this);
        ComponentFactory.initFactory(this);
    }

    public List<IActivityDelegate> getPluginsActivityDelegate() {
        return mPluginManager.getPluginsActivityDelegate();
    }

    public IResolverClass getResolverCustomClass() {
        return mPluginManager;
    }

    public Object getCustomObject(String pluginId, String alias) {
        return mPluginManager.getCustomObject(pluginId, alias);
    }

    public IPluginSettings getSettingsAccessor() {
        return mPluginManager;
    }

    public Map<String, VariableDefinitionVo> getPluginVariableDefinitions() {
        return mPluginManager.getPluginVariableDefinitions();
    }

    /**
     * The plugin manager routes each plugin variable to the context of the plugin that owns it.
     */
    public IContextContainer getPluginContext() {
        return mPluginManager;
    }
}
