/*
 * Collects a mobyt through a connector like the settings-driven variant, but resolves only the
 * family. It then runs the local connector request with no connector setting and no settings,
 * identified only by the connector uid. The family comes from the shared ConnectorCache when
 * present, or otherwise from the context's resources resolver, in whose callback execution
 * continues. The mobyt JSON is first changed in place with the family id and, when given, the
 * user. Results reach the inherited delegate under "collect/send".
 */
package com.zenravel.client.android.mobyk.services.requestManager.connector;

import android.content.Context;
import android.util.Log;

import com.zenravel.appconnector.controller.ConnectorController;
import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.task.ConnectorLocalRequestTask;
import com.zenravel.appconnector.task.generic.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.entity.MobytVo;
import com.zenravel.client.android.mobyk.services.requestManager.CollectMobytRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.utils.ConnectorUtils;
import com.zenravel.client.android.mobyk.utils.RequestParamFactory;
import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.helper.ICustomDelegate;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.user.IUserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectorProdCollectRequestTask extends CollectMobytRequestTask {

    private static final String TAG = "ProdConnectorCollectTsk";
    private ConnectorCache cache = ConnectorCache.getInstance();

    public ConnectorProdCollectRequestTask(Context context, IUserSession session) {
        super(context, session);
    }

    @Override
    public void collectMobyt(final IMobyContext context, final int appId, final int famId, String email, final MobytVo mobyt, final String connectorUid) {
        //Envoi de la famID en paramètre à l'aide du JSON
        JSONObject json = mobyt.getJSON();

        try {
            json.getJSONObject("mobyt").put("@famId", famId);
            if (email != null) {
                json.getJSONObject("mobyt").put("@userUid", email);
            }
        } catch (JSONException e) {
            // A JSON failure is only printed, and the collection continues with the JSON
            // unchanged.
            e.printStackTrace();
        }

        // A cache miss defers execution to the resolver's success callback. A hit runs the
        // connector at once on the calling thread.
        if (!cache.isFamilyExist(famId)) {
            context.getResourcesResolver().getFamily(context, famId, new IResourcesResolver.ResourcesResolverCallback<MobytFamilyVo>() {
                @Override
                public void onSuccess(MobytFamilyVo mobytFamily) {
                    executeConnector(appId, mobytFamily, mobyt, connectorUid);
                }

                @Override
                public void onFailed(Throwable t) {
                    // A failed family lookup reports INTERNAL_ERROR with code 0 under
                    // "executeTask", and no connector runs.
                    makeError(new RequestException("executeTask", RequestTask.RequestTaskErrorType.INTERNAL_ERROR, 0, t.getLocalizedMessage(), t));
                }
            });
        } else {
            executeConnector(appId, cache.getCacheFamilies(famId), mobyt, connectorUid);
        }
    }

    private void executeConnector(int appId, MobytFamilyVo family, MobytVo mobyt, String connectorUid) {
        // An exception while building or starting the request is only logged. The delegate then
        // receives neither a result nor an error.
        try {

            // Récurération des paramètre Id & value du Mobyt
            RequestParam requestParam = RequestParamFactory.buildParams(mobyt);

            ICustomDelegate customDelegate = ComponentFactory.getInstance().getCustomContext();

            ConnectorController connectorController = ComponentFactory.getInstance().getConnectorController(getContext(), connectorUid);
            // The connector setting is passed as null; the controller fetched by uid is what ties
            // the request to the connector.
            ConnectorLocalRequestTask requestTask = new ConnectorLocalRequestTask(connectorController, appId, null, requestParam, customDelegate, userSession);

            requestTask.setMappingFamily(family);
            requestTask.setCustomParser(ConnectorUtils.loadCustomParser(getContext()));
            requestTask.setMobytCustomiser(ConnectorUtils.loadMobytCustomiser(getContext()));
            // Settings are set to null explicitly, since this variant never looks them up.
            requestTask.setSettings(null);
            // This is the connector library's delegate type, imported here. Errors are turned back
            // into this app's RequestException for makeError.
            requestTask.setRequestDelegate(new RequestTaskDelegate() {
                @Override
                public void receiveResult(String method, Object result) {
                    if (delegate != null) {
                        delegate.receiveResult("collect/send", result);
                    }
                }

                @Override
                public void receiveError(String method, com.zenravel.appconnector.task.generic.RequestTask.RequestTaskErrorType errorType, ConnectorException connectorException) {
                    // Every library error type becomes CONNEXION_ERROR, carrying the connector's
                    // own error code and message.
                    RequestException requestException = new RequestException("collect/send",
                            RequestTask.RequestTaskErrorType.CONNEXION_ERROR,
                            connectorException.getCodeError(),
                            connectorException.getMessage());
                    makeError(requestException);
                }
            });
            requestTask.executeTask(0, 0);
        } catch (Exception e) {
            Log.e(TAG, "[executeConnector] Failed to execute task, appId : " + appId + ", connectorUid : " + connectorUid, e);
        }
    }
}
