/*
 * Removes a push-notification token from a Drupal site for a given session, in the background.
 * unregisterToken stores the session and token, then starts the task. doInBackground returns the
 * push service's response, or null if any exception is caught. onPostExecute forwards either the
 * response or a RequestException built from statusCode to the delegate. Both outcomes use the
 * "drupalLink" key, the same one the register task uses.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth.drupal;

import android.os.AsyncTask;
import android.util.Log;

import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.service.DrupalPushService;
import com.zenravel.plugin.drupal.service.impl.DrupalPushServiceImpl;
import com.zenravel.plugin.drupal.vo.DrupalPushResponse;
import com.zenravel.plugin.drupal.vo.DrupalSession;

import java.net.HttpURLConnection;

/**
 * Tâche asynchrone de dés-enregistrement du token pushnotification auprès d'un drupal
 *
 */
public class DrupalUnlinkPushRequestTask extends AsyncTask<DrupalConfigVo, Void, DrupalPushResponse> {
	private static final String TAG = "DrupalUnlinkPushTask";
	
	private DrupalSession session;
	private String token;
	
	/**
	 * Code d'erreur associé à la requête (http)
	 */
	protected int statusCode;
	
	public RequestTaskDelegate delegate;
	
	/**
	 * Must be called before the task starts, since doInBackground reads these fields; an instance
	 * can be executed only once.
	 */
	public void unregisterToken(DrupalSession session, String token, DrupalConfigVo drupalConfig) {
		this.session = session;
		this.token = token;
		this.execute(drupalConfig);
	}
	
	@Override
	protected DrupalPushResponse doInBackground(DrupalConfigVo... params) {
		DrupalConfigVo config = params[0];
		DrupalPushService pushService = new DrupalPushServiceImpl(config);
		// Stays null when pushUnregister throws, which sends onPostExecute down the error branch.
		DrupalPushResponse result = null;

		try {
			result = pushService.pushUnregister(session, token);

		} catch (AuthentificationException ae){
			// Only authentication failures record a code; other exceptions keep 0 and end up as
			// INTERNAL_ERROR.
			statusCode = ae.getCode();
			Log.e(TAG, "[doInBackground] Failed to logout, code: " + ae.getCode() + ", session: " + session  + ", token: " + token, ae);

		}catch (Exception e){
			Log.e(TAG, "[doInBackground] Failed to unlink push, session: " + session  + ", token: " + token, e);

		}

		return result;
	}
	
	@Override
	protected void onPostExecute(DrupalPushResponse result) {
		super.onPostExecute(result);
		
		//Envoi du résultat via le delegate
		if(delegate != null) {
			if(result != null) {
				delegate.receiveResult("drupalLink", result);
				
			} else {
				//Détermine le type d'erreur
				RequestTask.RequestTaskErrorType errorType = RequestTask.RequestTaskErrorType.INTERNAL_ERROR;
				// For example, a recorded 401 makes this CONNEXION_ERROR, while 0 keeps
				// INTERNAL_ERROR.
				if(statusCode >= HttpURLConnection.HTTP_MULT_CHOICE)
					errorType = RequestTask.RequestTaskErrorType.CONNEXION_ERROR;
				
				RequestException requestError = new RequestException("drupalLink", errorType, statusCode, null);
				delegate.receiveError(requestError);
			}
		}
	}
}
