package com.zenravel.client.android.mobyk.services.requestManager.connector;

import android.util.Log;

import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.settings.ConnectorSetting;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.connector.model.settings.Settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of what the connector tasks resolve: connector settings by uid, mobyt
 * families by family id, and connector Settings by settings id. getSettings fetches missing
 * Settings through the resources resolver and keeps them; connector settings and families are
 * kept when put.
 */
public class ConnectorCache {

    private static final String TAG = "ConnectorCache";

    public static final String SETTINGS_METHOD = "connector/settings";

    private static ConnectorCache instance;

    private final Map<String, ConnectorSetting> connectorSettings = new ConcurrentHashMap<>();
    private final Map<Integer, MobytFamilyVo> families = new ConcurrentHashMap<>();
    private final Map<Integer, Settings> settings = new ConcurrentHashMap<>();

    private ConnectorCache() {
    }

    public static synchronized ConnectorCache getInstance() {
        if (instance == null) {
            instance = new ConnectorCache();
        }
        return instance;
    }

    public boolean isConnectorSettingExist(String connectorUid) {
        return connectorUid != null && connectorSettings.containsKey(connectorUid);
    }

    public ConnectorSetting getCacheConnectorSetting(String connectorUid) {
        return connectorSettings.get(connectorUid);
    }

    /**
     * Keeps the connector setting under its common uid.
     */
    public void putConnectorSetting(ConnectorSetting connectorSetting) {
        connectorSettings.put(connectorSetting.getCommon().getUid(), connectorSetting);
    }

    public boolean isFamilyExist(Integer famId) {
        return famId != null && families.containsKey(famId);
    }

    public MobytFamilyVo getCacheFamilies(Integer famId) {
        return families.get(famId);
    }

    /**
     * Keeps the family under its uid.
     */
    public void putFamily(MobytFamilyVo family) {
        families.put(family.getFamilyAttribute().getUid(), family);
    }

    /**
     * Whether the Settings of this id are already held.
     */
    public boolean isIServiceSetting(Integer settingId) {
        return settingId != null && settings.containsKey(settingId);
    }

    public Settings getCacheSetting(Integer settingId) {
        return settings.get(settingId);
    }

    /**
     * Resolves the Settings of settingId through the context's resources resolver, keeps them and
     * hands them to delegate under SETTINGS_METHOD; a resolver failure goes to receiveError as
     * INTERNAL_ERROR with code 0.
     */
    public void getSettings(final IMobyContext context, final int appId, final int settingId, final RequestTaskDelegate delegate) {
        context.getResourcesResolver().getConnectorSettings(context, settingId, new IResourcesResolver.ResourcesResolverCallback<Settings>() {
            @Override
            public void onSuccess(Settings value) {
                if (value != null) {
                    settings.put(settingId, value);
                }
                delegate.receiveResult(SETTINGS_METHOD, value);
            }

            @Override
            public void onFailed(Throwable t) {
                Log.e(TAG, "[getSettings] Failed to resolve settings, appId: " + appId + ", settingId: " + settingId, t);
                delegate.receiveError(new RequestException(SETTINGS_METHOD, RequestTask.RequestTaskErrorType.INTERNAL_ERROR, 0, t.getLocalizedMessage(), t));
            }
        });
    }
}
