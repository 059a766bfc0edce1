/*
 * Base for a logout command. When the session is logged in, execute lets the subclass prepare,
 * clears the local session, and then has the subclass send the logout. Otherwise it reports
 * MUR_ERROR_USER_NOT_LOGGED without sending any request. Replies come back through the delegate
 * methods, which hand off to the parent's success or error handling and then call
 * executionComplete.
 */
package com.zenravel.client.android.mobyk.services.auth.command.abstr;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractActionCommand;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;

public abstract class AbstractLogoutCommand extends AbstractActionCommand implements RequestTaskDelegate {

    public static final String NAME = "mur.command.logout";

    @Override
    public boolean prepareToExecute(MobyKActivity root,ActionVo actionVo) {
        return super.prepareToExecute(root,actionVo);
    }

    @Override
    public void execute() {
        MurUserSessionManager session = root.getAuthenticateService().getUserSession();
        if(session.isLogged()){
            // prepareLogout runs while the session is still set, and executeLogout runs after it
            // is cleared. A failed logout request therefore still leaves the user logged out
            // locally.
            prepareLogout();
            session.clearSession();
            executeLogout();

        }
        else{
            // not logged in
            dealError(ResponseVo.MUR_ERROR_USER_NOT_LOGGED);
        }
    }

    @Override
    public void receiveResult(String method, Object result) {
        dealSuccess(result);
        executionComplete();
    }

    @Override
    public void receiveError(RequestException e) {
        // The request's error code is passed on unchanged, after the local session has already
        // been cleared.
        dealError(e.getCodeError());
        executionComplete();
    }

    @Override
    public void dealSuccess(Object obj) {
        super.dealSuccess(obj);
    }

    @Override
    public void dealError(int codeError) {
        super.dealError(codeError);
    }

    @Override
    public String getName() {
        return NAME;
    }

    protected abstract void prepareLogout();
    protected abstract void executeLogout();
}
