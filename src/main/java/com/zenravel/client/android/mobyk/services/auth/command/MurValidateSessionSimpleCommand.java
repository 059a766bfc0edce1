/*
 * Checks a logged-in user's session, or logs in again, by starting request tasks and acting as
 * their delegate. validateSession sends the stored session id for validation, but only when the
 * session manager reports the user as logged. requestSsid logs in again with the login and
 * password kept in preferences. Each kind of task has at most one live instance, and
 * clearHttpManager cancels and drops both.
 */
package com.zenravel.client.android.mobyk.services.auth.command;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractValidateSessionCommand;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurAuthenticateRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.auth.MurValidateSessionRequestTask;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;

public class MurValidateSessionSimpleCommand extends AbstractValidateSessionCommand {

    /**
     * Each field holds the task in flight, or null when there is none. A new task object is
     * created for every request.
     */
    MurValidateSessionRequestTask valideSessionManager;
    MurAuthenticateRequestTask authManager;
    public MurValidateSessionSimpleCommand(MobyKActivity root) {
        super(root);
    }

    @Override
    protected void validateSession() {
        MurUserSessionManager userSession = root.getAuthenticateService().getUserSession();
        if(userSession.isLogged()){
            // The old task is cancelled and its delegate link cut before a replacement is
            // assigned, so only the newest task points back to this command.
            if(valideSessionManager != null){valideSessionManager.cancel(true);valideSessionManager.delegate = null;valideSessionManager = null;}
            valideSessionManager = new MurValidateSessionRequestTask(root);
            valideSessionManager.delegate = this;
            valideSessionManager.validateSession(MobyKActivity.currentApplicationId, userSession.getSsid());
        }
    }

    @Override
    protected void requestSsid() {
        // Same replace-one-task rule as validateSession, applied to the login task. The
        // credentials are read from preferences at call time, not from any form.
        if(authManager != null){authManager.cancel(true);authManager.delegate = null;authManager = null;}
        authManager = new MurAuthenticateRequestTask(root);
        authManager.delegate = this;
        authManager.login(MobyKActivity.currentApplicationId, PreferenceUtils.getUserAccountLogin(root), PreferenceUtils.getUserAccountPassword(root));
    }

    @Override
    protected void clearHttpManager() {
        // Here the delegate is cleared before cancel is called, and both fields end up null
        // whichever tasks were running.
        if(valideSessionManager != null){valideSessionManager.delegate = null;valideSessionManager.cancel(true);valideSessionManager = null;}
        if(authManager != null){authManager.delegate = null;authManager.cancel(true);authManager = null;}
    }

}
