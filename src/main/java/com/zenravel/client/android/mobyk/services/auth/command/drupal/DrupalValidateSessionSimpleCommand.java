/*
 * Keeps a Drupal session valid by one of two requests. If an account is saved in preferences, it
 * logs in again with the stored login and password. Otherwise, only when the current session
 * reports being logged in, it asks the server to validate that session; if neither holds, no
 * request is sent. Each task field holds at most one live task, and clearHttpManager detaches and
 * cancels both.
 */
package com.zenravel.client.android.mobyk.services.auth.command.drupal;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.auth.DrupalUserSessionManager;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractValidateSessionCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalAuthenticateRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalValidateSessionRequestTask;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;

public class DrupalValidateSessionSimpleCommand extends AbstractValidateSessionCommand {

    DrupalValidateSessionRequestTask valideSessionManager;
    DrupalAuthenticateRequestTask authManager;

    protected DrupalConfigVo config;

    public DrupalValidateSessionSimpleCommand(MobyKActivity aRoot, DrupalConfigVo aConfigVo) {
        super(aRoot);
        config = aConfigVo;
    }

    @Override
    protected void validateSession() {
        MurUserSessionManager session;
        // A saved account takes precedence: re-login is chosen even if a session is already logged
        // in.
        if(PreferenceUtils.accountIsSaved(root)) {
            requestSsid();
        }else{
            session = root.getAuthenticateService().getUserSession();
            if(session.isLogged()){
                if(valideSessionManager!=null){
                    valideSessionManager.cancel(true);
                    valideSessionManager.delegate = null;
                    valideSessionManager = null;
                }

                valideSessionManager = new DrupalValidateSessionRequestTask(root);
                valideSessionManager.delegate = this;
                // The cast requires the session manager to be a DrupalUserSessionManager.
                valideSessionManager.validateSession(((DrupalUserSessionManager)session).getSession(), config);
            }
        }
    }

    @Override
    protected void requestSsid() {
        if (authManager != null) {
            authManager.cancel(true);
            authManager.delegate = null;
            authManager = null;
        }
        authManager = new DrupalAuthenticateRequestTask(root);
        authManager.delegate = this;
        // Credentials are read from preferences at call time, so they reflect the latest saved
        // account.
        authManager.login(PreferenceUtils.getUserAccountLogin(root), PreferenceUtils.getUserAccountPassword(root), config);
    }

    @Override
    protected void clearHttpManager(){
        // Clearing the delegate first keeps a cancelled task from calling back into this command.
        if (valideSessionManager != null) {
            valideSessionManager.delegate = null;
            valideSessionManager.cancel(true);
            valideSessionManager = null;
        }

        if (authManager != null) {
            authManager.delegate = null;
            authManager.cancel(true);
            authManager = null;
        }
    }
}
