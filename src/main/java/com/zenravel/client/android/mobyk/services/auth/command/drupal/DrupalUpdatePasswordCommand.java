/*
 * Changes a user's Drupal password by one of two paths, chosen by whether the inherited reset data
 * (drupalResetUid) is set. With reset data it first requests an update token; onReceiveToken then
 * logs in with the authentication carried by that token and sends the new password together with
 * the token. Without it, the current and new passwords go out as two mapping items in a profile
 * update over the stored session. Each of the three task fields holds at most one live task, and
 * executionComplete detaches and cancels all of them.
 */
package com.zenravel.client.android.mobyk.services.auth.command.drupal;

import android.util.Log;

import com.zenravel.appconnector.controller.ConnectorController;
import com.zenravel.appconnector.parser.JsonParserAndroid;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurUpdatePasswordActionVo;
import com.zenravel.client.android.mobyk.object.action.collect.CollectMappingItemVo;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.auth.DrupalUserSessionManager;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractUpdatePasswordCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalUpdatePasswordRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalUpdatePasswordTokenRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalUpdateProfileRequestTask;
import com.zenravel.client.android.mobyk.utils.ConnectorUtils;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.settings.ICommonSetting;
import com.zenravel.parser.exception.ParserException;
import com.zenravel.plugin.drupal.vo.DrupalAuthentication;
import com.zenravel.plugin.drupal.vo.DrupalSession;
import com.zenravel.plugin.drupal.vo.DrupalUpdatePasswordToken;
import com.zenravel.plugin.drupal.vo.DrupalUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DrupalUpdatePasswordCommand extends AbstractUpdatePasswordCommand {

    private static final String TAG = "DUpdatePasswordCommand";
    /**
     * Task fields are replaced rather than reused: before a new task is created, the old one has
     * its delegate cleared and is cancelled, so a late result from it cannot reach this command.
     */
    private DrupalUpdatePasswordTokenRequestTask tokenManager;
    private DrupalUpdateProfileRequestTask updateManager;
    private DrupalUpdatePasswordRequestTask updateWithTokenManager;

    protected DrupalConfigVo config;

    public DrupalUpdatePasswordCommand(DrupalConfigVo aConfigVo) {
        config = aConfigVo;
    }

    @Override
    public boolean prepareToExecute(MobyKActivity aRoot, ActionVo aAction) {
        // Always reports ready; the superclass call's own return value is ignored.
        super.prepareToExecute(aRoot, aAction);
        return true;
    }

    @Override
    protected void updatePassword(MurUpdatePasswordActionVo aAction) {
        // The cast assumes the authenticate service holds a DrupalUserSessionManager; any other
        // session type throws ClassCastException before any request is sent.
        DrupalUserSessionManager drupalUserSession = (DrupalUserSessionManager) root.getAuthenticateService().getUserSession();
        // The new password is kept in the inherited field because the token path needs it later in
        // onReceiveToken, and login saves it with the account.
        password = aAction.getPassword();
        // A non-null reset uid selects the reset path; the uid, timestamp and hash all come from
        // inherited fields set elsewhere.
        if(drupalResetUid !=null){
            if(tokenManager!=null){
                tokenManager.delegate = null;
                tokenManager.cancel(true);
                tokenManager = null;
            }

            tokenManager = new DrupalUpdatePasswordTokenRequestTask();
            tokenManager.delegate = this;
            tokenManager.requestUpdatePasswordToken(drupalResetUid, drupalResetTimestamp, drupalResetHash, config);

        }else{
            //USER IS CHANGING PASSWORD
            List<CollectMappingItemVo> mappings = new ArrayList<>();

            // Two separate mapping items, each holding a one-entry map: current_pass with the old
            // password, then pass with the new one.
            CollectMappingItemVo oldPass= new CollectMappingItemVo();
            HashMap oldPassMap = new HashMap<>();
            oldPassMap.put("current_pass", aAction.getOldPassword());
            oldPass.value = oldPassMap;
            mappings.add(oldPass);

            CollectMappingItemVo newPass= new CollectMappingItemVo();
            HashMap newPassMap = new HashMap<>();
            newPassMap.put("pass", aAction.getPassword());
            newPass.value = newPassMap;
            mappings.add(newPass);

            if (updateManager != null) {
                updateManager.delegate = null;
                updateManager.cancel(true);
                updateManager = null;
            }

            updateManager = new DrupalUpdateProfileRequestTask();
            updateManager.delegate = this;
            updateManager.updateUser(drupalUserSession.getSession(), mappings, config);
        }
    }

    @Override
    protected void onReceiveToken(DrupalUpdatePasswordToken aToken) {
        // Login runs first, so the session is read only after the token's authentication has been
        // registered; login swallows its own errors, so the password request is still sent if
        // registration failed.
        login(aToken.auth);
        if (updateWithTokenManager != null) {
            updateWithTokenManager.delegate = null;
            updateWithTokenManager.cancel(true);
            updateWithTokenManager = null;
        }

        updateWithTokenManager = new DrupalUpdatePasswordRequestTask();
        updateWithTokenManager.delegate = this;
        DrupalUserSessionManager drupalUserSession = (DrupalUserSessionManager) root.getAuthenticateService().getUserSession();
        // The reset uid, the token string from the response and the stored new password are sent
        // together with the session.
        updateWithTokenManager.updatePasswordWithToken(drupalUserSession.getSession(), drupalResetUid, aToken.getToken(), password, config);
    }

    private void login(DrupalAuthentication aAuthentication){
        DrupalUser drupalUser = aAuthentication.getUser();
        DrupalSession drupalSession = aAuthentication.getSession();
        try{
            // The Drupal user is serialised to JSON and run through the config's mapping family to
            // build mobyt objects; only the first result's mobyt is kept.
            JsonParserAndroid parser = new JsonParserAndroid(drupalUser.toJson().toString());
            MappingFamily mappingFamily = config.getMappingFamily();
            ICommonSetting commonSetting = config.getCommonSetting();

            ConnectorController connectorController = new ConnectorController(root);
            connectorController.setMobytFamily(config.getFamily());
            connectorController.setCustomParser(ConnectorUtils.loadCustomParser(root));
            connectorController.setMobytCustomiser(ConnectorUtils.loadMobytCustomiser(root));

            List<JSONObject> result = connectorController.buildMobyts(mappingFamily, parser, commonSetting, commonSetting.getAppId(), 0, 1);

            // The session record holds id, name, token and user uid under short keys plus the
            // mobyt; it is registered, then the account is saved with the user's mail, then the
            // session is reloaded.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ssid", drupalSession.getSessionId());
            jsonObject.put("ssname", drupalSession.getSessionName());
            jsonObject.put("sstoken", drupalSession.getToken());
            jsonObject.put("ssuseruid", drupalSession.getUserUid());

            if (result.size() > 0)
                jsonObject.put("mobyt", result.get(0).getJSONObject("mobyt"));
            else throw new Exception("Mobyt is empty");

            root.getAuthenticateService().getUserSession().registerSession(jsonObject);
            root.getAuthenticateService().getUserSession().saveUserAccount(drupalUser.getMail(), password);
            root.getAuthenticateService().getUserSession().loadSession();
        }catch (JSONException e) {
            Log.e(TAG, "[doInBackground] Failed to parse json, login: " + e);
        } catch (ParserException e) {
            Log.e(TAG, "[doInBackground] Failed to parse json, login: " + e);
        } catch (Exception e) {
            Log.e(TAG, "[doInBackground] Exception " + e);
        }

    }

    @Override
    public void executionComplete() {
        // The superclass runs first; clearing each field means a repeated call finds nulls and
        // does nothing more.
        super.executionComplete();
        if (updateManager != null) {
            updateManager.delegate = null;
            updateManager.cancel(true);
            updateManager = null;
        }

        if (tokenManager != null) {
            tokenManager.delegate = null;
            tokenManager.cancel(true);
            tokenManager = null;
        }

        if (updateWithTokenManager != null) {
            updateWithTokenManager.delegate = null;
            updateWithTokenManager.cancel(true);
            updateWithTokenManager = null;
        }
    }


}
