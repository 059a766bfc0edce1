package com.zenravel.client.android.mobyk.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.settings.ConnectorSetting;
import com.zenravel.client.android.mobyk.object.IPluginConfig;
import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;
import com.zenravel.client.android.mobyk.object.endpoint.EndpointVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;
import com.zenravel.client.android.mobyk.object.tracking.TrackingConfVo;
import com.zenravel.connector.model.settings.Settings;

import java.util.Map;

/**
 * Skin lookups and getOverrideElementProperty return their result directly. Every configuration,
 * connector, referentiel, module, family and tracking lookup returns nothing and reports through
 * ResourcesResolverCallback instead: onSuccess with the value, or onFailed with the cause. Callers
 * must not read the result right after the call returns, and must handle both outcomes or their
 * flow never continues. getSkinPath identifies a skin by int, while getSkin takes a String.
 */
public interface IResourcesResolver {
    /**
     * Interface callback to get resolver result
     * @param <T>
     */
    interface ResourcesResolverCallback<T>{
        /**
         * On success resolving
         * @param value element resolved
         */
        void onSuccess(T value);

        /**
         * On resolving failed
         * @param t throwable to log
         */
        void onFailed(Throwable t);
    }

    /**
     * Get Skin path
     * @param context
     * @param skinId
     * @return skin path
     */
    String getSkinPath(Context context, int skinId);

    /**
     * Get Skin resources
     * @param context
     * @param skinId
     * @return skin drawable
     */
    Drawable getSkin(Context context, String skinId);

    /**
     * Same lookup as getSkin(Context, String), with a target width and height added.
     */
    Drawable getSkin(Context context, String skin, int width, int height);

    /**
     * Get endpoint
     * @param context
     * @param callback
     * @return endpoint in callback
     */
    void getEndpointConfig(IMobyContext context, ResourcesResolverCallback<EndpointVo> callback);

    /**
     * Get mur configuration
     * @param context
     * @param callback
     * @return mur configuration in callback
     */
    void getMurConfig(IMobyContext context, ResourcesResolverCallback<MurConfigVo> callback);

    /**
     * return element override by designer
     * @param elementId
     * @param variableName
     * @return value of element definition
     */
    Object getOverrideElementProperty(String elementId, String variableName);

    /**
     * Get plugin configs mapped by name
     * @param context
     * @param callback
     * @return the plugin config in callback
     */
    void getPluginConfig(IMobyContext context, ResourcesResolverCallback<Map<String, IPluginConfig>> callback);

    /**
     * Get Connector setting given by ids
     * @param context
     * @param cnrId
     * @param callback
     * @return the plugin config in callback
     */
    void getConnectorSettings(IMobyContext context, int cnrId, ResourcesResolverCallback<Settings> callback);

    /**
     * Get Connector given by its name
     * @param context
     * @param name connector name
     * @param callback
     * @return the connector Setting in callback
     */
    void getConnector(IMobyContext context, String name, ResourcesResolverCallback<ConnectorSetting> callback);

    /**
     * Get Referentiels
     * @param context
     * @param callback
     * @return the referentiels in callback
     */
    void getReferentiels(IMobyContext context, ResourcesResolverCallback<ReferentielListVo> callback);

    /**
     * Get body module given by its moduleId
     * @param context
     * @param moduleId
     * @param callback
     * @return the body module in callback
     */
    void getBodyModuleVo(IMobyContext context, String moduleId, ResourcesResolverCallback<ModuleVo> callback);

    /**
     * Get header module given by murConfig
     * @param context
     * @param headerName -- header is in some case different than murConfig (ex: blank custom)
     * @param callback
    * @return the header module in callback
     */
    void getHeaderModuleVo(IMobyContext context, String headerName, ResourcesResolverCallback<ModuleVo> callback);

    /**
     * Get footer module given by murConfig
     * @param context
     * @param callback
     * @return the footer module in callback
     */
    void getFooterModuleVo(IMobyContext context, ResourcesResolverCallback<ModuleVo> callback);

    /**
     * Get family given by familyId
     * @param context
     * @param familyId
     * @param callback
     * @return the mobyt family in callback
     */
    void getFamily(IMobyContext context, int familyId, ResourcesResolverCallback<MobytFamilyVo> callback);

    /**
     * Like the other configuration lookups, the tracking configuration arrives only through the
     * callback.
     */
    void getTrackingConfig(IMobyContext context, ResourcesResolverCallback<TrackingConfVo> callback);

}
