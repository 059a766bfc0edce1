package com.zenravel.client.android.mobyk.activity;

import android.content.Context;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.plugin.IEventDispatcher;
import com.zenravel.client.android.mobyk.plugin.IPluginSettings;
import com.zenravel.client.android.mobyk.plugin.IResolverClass;
import com.zenravel.client.android.mobyk.services.auth.MurAuthentificationAdapter;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import java.util.Map;

/**
 * Shared services handed to modules and plugins. IMobyActivity extends this with activity-specific
 * access.
 */
public interface IMobyContext {

    Context getContext();

    IPluginSettings getSettingsAccessor();

    /**
     * Return connector context
     * @return
     */
    IContextContainer getPluginContext();

    /**
     * Return content accessor
     * @return
     */
    IContentAccessor getContentAccessor();

    /**
     * Declares MobyKException where getContentAccessor declares none, so callers must handle or
     * propagate it.
     */
    IContentAccessor getNotNullContentAccessor() throws MobyKException;

    /**
     * Return authentication service used to check if user is login and if token is still valid
     * @return
     */
    MurAuthentificationAdapter getAuthenticateService();

    /**
     * Resolves skins, configuration, modules and families. Most lookups deliver their result
     * through callbacks.
     */
    IResourcesResolver getResourcesResolver();

    IResolverClass getResolverCustomClass();

    /**
     * return the moby application editor id
     * @return editor Id
     */
    int getApplicationId();

    /**
     * return actual snapshot id or null if none yet publish
     * @return snapshot Id
     */
    String getSnapshotUid();

    /**
     * Return true if we use local package or not
     * @return boolean
     */
    boolean useLocalPackage();

    /**
     * Return plugin variable definitions
     * @return a map with Name, VariableDefinitionVo
     */
    Map<String, VariableDefinitionVo> getPluginVariableDefinitions();

    /**
     * return event dispatcher to send moby event
     * @return
     */
    IEventDispatcher getEventDispatcher();
}
