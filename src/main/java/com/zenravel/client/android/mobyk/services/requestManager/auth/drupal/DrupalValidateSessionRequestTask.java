/*
 * Checks a Drupal session on a background thread by fetching the current user, turns that user
 * into a mobyt through the connector controller, and returns the session identifiers together with
 * that mobyt as one JSON object. validateSession stores the session and family, then executes the
 * task. doInBackground uses them, and onPostExecute hands either the object or a RequestException
 * to the delegate. The activity is held only weakly and is looked up again each time the
 * controller needs it.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth.drupal;

import android.os.AsyncTask;
import android.util.Log;

import com.zenravel.appconnector.controller.ConnectorController;
import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.parser.JsonParserAndroid;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.ConnectorUtils;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.settings.ICommonSetting;
import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.service.DrupalUserService;
import com.zenravel.plugin.drupal.service.impl.DrupalUserServiceImpl;
import com.zenravel.plugin.drupal.vo.DrupalSession;
import com.zenravel.plugin.drupal.vo.DrupalUser;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

public class DrupalValidateSessionRequestTask extends AsyncTask<DrupalConfigVo, Void, JSONObject> {

    public RequestTaskDelegate delegate;

    private MobytFamilyVo family;
    /**
     * Weak, so a running task does not keep the activity alive. getContext returns null once the
     * activity has been collected, and that null is passed on to the controller and
     * ConnectorUtils.
     */
    private WeakReference<MobyKActivity> context;

    /**
     * Set by validateSession before execute. The error logging in doInBackground reads it too.
     */
    DrupalSession session;
    protected int statusCode;

    private static final String TAG = "DRPValidateSessionTask";

    public DrupalValidateSessionRequestTask(MobyKActivity context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * Must be called once per instance from the main thread, because an AsyncTask can be executed
     * only once.
     */
    public void validateSession(DrupalSession session, DrupalConfigVo config) {
        this.session = session;
        this.family = config.getFamily();
        execute(config);
    }

    public MobyKActivity getContext() {
        return context.get();
    }

    @Override
    protected JSONObject doInBackground(DrupalConfigVo... configVos) {
        DrupalConfigVo config = configVos[0];
        DrupalUserService service = new DrupalUserServiceImpl(config);
        JSONObject jsonResponse = null;
        try {
            DrupalUser user = service.userCurrent(session);
            // The user is serialized to a JSON string and wrapped in a parser, which becomes the
            // data source for building the mobyt.
            JsonParserAndroid jsonParser = new JsonParserAndroid(user.toJson().toString());

            MappingFamily mappingFamily = config.getMappingFamily();
            ICommonSetting commonSetting = config.getCommonSetting();
            // On lance la collecte pour récupérer le mobyt
            ConnectorController connectorController = new ConnectorController(getContext());
            connectorController.setMobytFamily(family);
            connectorController.setCustomParser(ConnectorUtils.loadCustomParser(getContext()));
            connectorController.setMobytCustomiser(ConnectorUtils.loadMobytCustomiser(getContext()));
            // Only the first built mobyt is used below; the remaining arguments are passed through
            // as they stand.
            List<JSONObject> mobyts = connectorController.buildMobyts(mappingFamily, jsonParser, commonSetting, commonSetting.getAppId(), 0, 1);
            // The response carries the four session values under short keys, plus the mobyt added
            // below.
            jsonResponse = new JSONObject();
            jsonResponse.put("ssid", session.getSessionId());
            jsonResponse.put("ssname", session.getSessionName());
            jsonResponse.put("sstoken", session.getToken());
            jsonResponse.put("ssuseruid", session.getUserUid());
            if (mobyts.size() > 0) {
                JSONObject mobytJson = mobyts.get(0);
                // Only the inner "mobyt" object of the first result is kept. If that key is
                // missing, getJSONObject throws, which is caught below and yields a null result.
                jsonResponse.put("mobyt", mobytJson.getJSONObject("mobyt"));
                return jsonResponse;
            } else {
                // Sends an empty result into the generic catch, so the delegate receives
                // INTERNAL_ERROR while statusCode is still 0.
                throw new Exception("Mobyt is empty");
            }
        } catch (AuthentificationException e) {
            // Only authentication failures record a code. A code of 300 or more makes
            // onPostExecute report a connection error.
            statusCode = e.getCode();
            Log.e(TAG, "[doInBackground] Failed to ValidateSession, code: " + e.getCode() + ", session: " + session, e);
        } catch (Exception e) {
            Log.e(TAG, "[doInBackground] Failed to ValidateSession, session: " + session.toString(), e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        if (delegate != null) {
            if (jsonObject != null) {
                // The object is delivered under "mur/client/session"; a null result goes to the
                // error branch.
                delegate.receiveResult("mur/client/session", jsonObject);
            } else {
                RequestTask.RequestTaskErrorType errorType;
                // 300 and above is a connection error; anything else, including 0, is internal.
                // The exception carries the captured status code.
                if (statusCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    errorType = RequestTask.RequestTaskErrorType.CONNEXION_ERROR;
                } else {
                    errorType = RequestTask.RequestTaskErrorType.INTERNAL_ERROR;
                }
                RequestException re = new RequestException("mur/client/session", errorType, statusCode, null);
                delegate.receiveError(re);
            }
        }
    }
}
