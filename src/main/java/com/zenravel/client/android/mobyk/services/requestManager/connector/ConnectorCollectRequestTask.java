/*
 * Runs a mobyt collection through a connector as a chain of asynchronous lookups: family, then
 * connector setting, then settings, then a local connector request. At each step the shared
 * ConnectorCache is checked first. On a hit the chain continues at once; on a miss the context's
 * resources resolver is asked, and the chain continues inside its callback. The mobyt JSON is
 * changed in place with the family id and user before any lookup. Results reach the inherited
 * delegate under "collect/send", and failures are reported through makeError.
 */
package com.zenravel.client.android.mobyk.services.requestManager.connector;

import android.content.Context;
import android.util.Log;

import com.zenravel.appconnector.controller.ConnectorController;
import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.settings.ConnectorSetting;
import com.zenravel.appconnector.task.ConnectorLocalRequestTask;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.entity.MobytVo;
import com.zenravel.client.android.mobyk.services.requestManager.CollectMobytRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.ConnectorUtils;
import com.zenravel.client.android.mobyk.utils.RequestParamFactory;
import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.helper.ICustomDelegate;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.model.settings.Settings;
import com.zenravel.connector.user.IUserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectorCollectRequestTask extends CollectMobytRequestTask {

    private static final String TAG = "ConnectorCollectTask";
    /**
     * The same cache instance from getInstance is shared by every task that asks for it.
     */
    private ConnectorCache cache = ConnectorCache.getInstance();

    public ConnectorCollectRequestTask(Context context, IUserSession session) {
        super(context, session);
    }

    @Override
    public void collectMobyt(final IMobyContext context, int appId, int famId, String email, final MobytVo mobyt, final String connectorUid) {
        //Envoi de la famID en paramètre à l'aide du JSON
        JSONObject json = mobyt.getJSON();

        try {
            json.getJSONObject("mobyt").put("@famId", famId);
            if (email != null) {
                json.getJSONObject("mobyt").put("@userUid", email);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[collectMobyt] Failed to collect Mobyt, appId : " + appId + ", famId: " + famId + ", mobyt: " + mobyt, e);
        }

        // On a cache miss, the family comes from the resolver, and the next step runs in its
        // success callback.
        if (!cache.isFamilyExist(famId)) {
            context.getResourcesResolver().getFamily(context, famId, new IResourcesResolver.ResourcesResolverCallback<MobytFamilyVo>() {
                @Override
                public void onSuccess(MobytFamilyVo family) {
                    Log.d(TAG, "[collectMobyt][receiveResult] FamilyVo : " + famId);
                    getConnectorSetting(context, appId, mobyt, family, connectorUid);
                }

                @Override
                public void onFailed(Throwable throwable) {
                    // A failed family lookup stops the chain and reports INTERNAL_ERROR with code
                    // 0 under "executeTask".
                    makeError(new RequestException("executeTask", RequestTask.RequestTaskErrorType.INTERNAL_ERROR, 0, throwable.getLocalizedMessage(), throwable));
                }
            });
        } else {
            getConnectorSetting(context, appId, mobyt, cache.getCacheFamilies(famId), connectorUid);
        }
    }

    /**
     * Same pattern as the family step, keyed by the connector uid. A resolver failure is logged
     * and reported, and the chain stops.
     */
    private void getConnectorSetting(final IMobyContext context, final int appId, final MobytVo mobyt, final MobytFamilyVo mobytFamily, final String connectorUid) {
        if (!cache.isConnectorSettingExist(connectorUid)) {
            context.getResourcesResolver().getConnector(context, connectorUid, new IResourcesResolver.ResourcesResolverCallback<ConnectorSetting>() {
                @Override
                public void onSuccess(ConnectorSetting connectorSetting) {
                    Log.d(TAG, "[getConnectorSetting][receiveResult] connectorUid: " + connectorUid);
                    getSettings(context, appId, mobyt, connectorSetting, mobytFamily);
                }

                @Override
                public void onFailed(Throwable throwable) {
                    Log.e(TAG, "[getConnectorSetting][receiveError] connectorUid: " + connectorUid + " , error: " + throwable);
                    makeError(new RequestException("executeTask", RequestTask.RequestTaskErrorType.INTERNAL_ERROR, 0, throwable.getLocalizedMessage(), throwable));
                }
            });
        } else {
            getSettings(context, appId, mobyt, cache.getCacheConnectorSetting(connectorUid), mobytFamily);
        }
    }

    /**
     * Appel WS ou Local pour récupérer le bon settings selon le settingID du connecteur
     */
    private void getSettings(final IMobyContext context, final int appId, final MobytVo mobyt, final ConnectorSetting connectorSetting, final MobytFamilyVo mobytFamily) {

        // The settings to use are chosen by the id in the connector setting's common part.
        final int settingId = connectorSetting.getCommon().getSettingId();
        // Settings not known locally are requested through the cache with a delegate. A null
        // result or an error is logged and reported through makeError, and the connector does not run.
        if (!cache.isIServiceSetting(settingId)) {
            RequestTaskDelegate delegate = new RequestTaskDelegate() {
                @Override
                public void receiveResult(String method, Object result) {
                    if (result != null) {
                        Log.d(TAG, "[getSettings][receiveResult] settingID: " + settingId);
                        executeConnector(appId, mobytFamily, mobyt, connectorSetting, (Settings) result);
                    } else {
                        Log.w(TAG, "[getSettings][receiveResult] Failed to get Settings WS, settingID: " + settingId);
                        ConnectorCollectRequestTask.this.makeError(new RequestException("executeTask", RequestTask.RequestTaskErrorType.INTERNAL_ERROR, 0, "Failed to get Settings WS, settingID: " + settingId));
                    }
                }

                @Override
                public void receiveError(RequestException e) {
                    Log.e(TAG, "[getSettings][receiveError] Failed to get Settings WS, settingID: " + settingId + ", error: " + e);
                    ConnectorCollectRequestTask.this.makeError(e);
                }
            };

            // The result delivered to the delegate is cast to Settings; any other type would throw
            // inside receiveResult.
            this.cache.getSettings(context, appId, settingId, delegate);
        } else {
            Settings settings = cache.getCacheSetting(connectorSetting.getCommon().getSettingId());
            // A locally known id whose cached value is null is only logged. makeError is not
            // called here, so the delegate receives neither a result nor an error.
            if (settings != null) {
                executeConnector(appId, mobytFamily, mobyt, connectorSetting, settings);
            } else {
                Log.w(TAG, "[getSettings] Failed to get Settings locally, settingID: " + settingId);
            }
        }
    }


    /**
     * Builds request parameters from the mobyt and gets a controller for this connector's uid from
     * ComponentFactory. It then configures a ConnectorLocalRequestTask with the family, the
     * parser, the customiser and the settings, and bridges its callbacks to this task's delegate.
     */
    private void executeConnector(int appId, MobytFamilyVo family, MobytVo mobyt, ConnectorSetting connector, Settings settings) {

        // Récurération des paramètre Id & value du Mobyt
        RequestParam requestParam = RequestParamFactory.buildParams(mobyt);

        ICustomDelegate customDelegate = ComponentFactory.getInstance().getCustomContext();

        ConnectorController connectorController = ComponentFactory.getInstance().getConnectorController(getContext(), connector.getCommon().getUid());
        ConnectorLocalRequestTask requestTask = new ConnectorLocalRequestTask(connectorController, appId, connector, requestParam, customDelegate, userSession);

        requestTask.setMappingFamily(family);
        requestTask.setCustomParser(ConnectorUtils.loadCustomParser(getContext()));
        requestTask.setMobytCustomiser(ConnectorUtils.loadMobytCustomiser(getContext()));
        requestTask.setSettings(settings);
        // Fully qualified because the connector library's delegate type shares its name with this
        // app's RequestTaskDelegate.
        requestTask.setRequestDelegate(new com.zenravel.appconnector.task.generic.RequestTaskDelegate() {
            @Override
            public void receiveResult(String method, Object result) {
                if (delegate != null) {
                    delegate.receiveResult("collect/send", result);
                }
            }

            @Override
            public void receiveError(String method, com.zenravel.appconnector.task.generic.RequestTask.RequestTaskErrorType errorType, ConnectorException connectorException) {
                // Whatever error type the library reports becomes CONNEXION_ERROR, carrying the
                // connector's own error code and message.
                RequestException requestException = new RequestException("collect/send",
                        RequestTask.RequestTaskErrorType.CONNEXION_ERROR,
                        connectorException.getCodeError(),
                        connectorException.getMessage());
                makeError(requestException);
            }
        });
        // Starts the request only after every setter has run, so the task sees the full
        // configuration.
        requestTask.executeTask(0, 0);
    }


}
