/*
 * Checks whether the logged-in user's session is still valid and obtains a new one when it is not.
 * execute sends nothing unless the user is logged in; otherwise the subclass's validateSession
 * makes a request whose reply arrives on receiveResult or receiveError, keyed by its method
 * string. A valid session or a fresh authentication goes to dealSuccess, which registers the reply
 * as the session. An internal error on the session check falls back to requestSsid when an account
 * is saved. dealSuccess and dealError both end in commandComplete, which drops root and the HTTP
 * manager and then notifies the listener.
 */
package com.zenravel.client.android.mobyk.services.auth.command.abstr;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.AppCommand;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.services.abstr.CommandListener;
import com.zenravel.client.android.mobyk.services.abstr.SimpleCommandInterface;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.BroadcastUtils;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;

import org.json.JSONObject;

public abstract class AbstractValidateSessionCommand implements SimpleCommandInterface, RequestTaskDelegate {

	public static final String NAME        = "mur.command.valid.session";
	private static final String TAG  = "ValidateSessionCommand";
	protected MobyKActivity     root;
	private CommandListener     listener;

	public AbstractValidateSessionCommand (MobyKActivity root) {
		this.root = root;
	}

	protected abstract void validateSession ();
	protected abstract void requestSsid ();
	protected abstract void clearHttpManager ();

	@Override
	public void execute () {
		//Test if the user is logged
		MurUserSessionManager userSession = root.getAuthenticateService().getUserSession();

		// When the user is not logged in, no request is made, and neither the listener nor
		// commandComplete is called.
		if (userSession.isLogged()) {
			//Validate the current session
			validateSession();
		}
	}


	/**
	 * Reached when the session check failed internally. With a saved account, the subclass's
	 * requestSsid is asked for a new session; otherwise the command fails with code 600.
	 */
	private void sessionIsInvalid () {
		//check that an account is saved
		if (PreferenceUtils.accountIsSaved(root)) {
			requestSsid();
		}
		else{
			dealError(600);
		}
	}



	@Override
	public void receiveResult (String method, Object result) {
		// Both methods go to dealSuccess, which casts the result to JSONObject. Replies for any
		// other method are ignored, and the command does not complete.
		if (method.equals("mur/client/session")) {
			//SSID is valid
			//Proceed success
			dealSuccess(result);
		}
		else if (method.equals("mur/client/authenticate")) {
			//A new session was obtained, proceed success
			dealSuccess(result);
		}
	}

	@Override
	public void receiveError (RequestException error) {
		//If error is an internal error then the session is invalid
		if (error.getErrorType() == RequestTask.RequestTaskErrorType.INTERNAL_ERROR) {
			if (error.getMethod().equals("mur/client/session")) {
				//Request new SSID
				sessionIsInvalid();
			} else if (error.getMethod().equals("mur/client/authenticate")) {
				dealError(error.getCodeError());
			}
		}
		else {
			dealError(error.getCodeError());
			commandComplete();
		}
	}

	@Override
	public void cancel () {
		// Releases the activity and the request, then reports cancellation rather than completion.
		// The listener is nulled, so across cancel and commandComplete it is notified at most
		// once.
		root = null;
		clearHttpManager();
		if (listener != null) {
			listener.commandIsCanceled(getName());
			listener = null;
		}
	}

	protected void commandComplete () {
		root = null;
		clearHttpManager();
		if (listener != null) {
			listener.commandIsCompleted(getName());
			listener = null;
		}
	}

	@Override
	public String getName () {
		return NAME;
	}

	@Override
	public void setListener (CommandListener l) {
		listener = l;
	}



	@Override
	public void dealSuccess (Object result) {
		MurUserSessionManager userSession = root.getAuthenticateService().getUserSession();
		if (userSession != null) {
			userSession.registerSession((JSONObject) result);
			if (listener != null) {
				// The listener hears of success before commandComplete, which then reports
				// completion and clears it.
				listener.commandHasSucceeded(result);
			}

			commandComplete();
		}
		else {
			Log.w(TAG, "Failed to deal success, userSession is null");
			// A missing session manager is turned into failure code 751.
			dealError(751);
		}
	}

	@Override
	public void dealError (int errorCode) {
		// Codes 401, 403 and 406 clear the stored session and broadcast a "Session expired"
		// message before the failure is reported; other codes only notify the listener.
		if (errorCode == 401
				|| errorCode == 403
				|| errorCode == 406
				) {
			root.getAuthenticateService().getUserSession().clearSession();
			// send message to display
			BroadcastUtils.doBroadcastString(root, AppCommand.SEND_MESSAGE, "Session expired");
		}
		if (listener != null) {
			listener.commandHasFailed(errorCode);
		}
		commandComplete();

	}


}
