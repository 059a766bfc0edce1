/*
 * Logs a Drupal session out in the background. logout stores the session and starts the task.
 * doInBackground returns the service's boolean, or false when an exception is caught.
 * onPostExecute passes the outcome to the delegate under "mur/client/logout".
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth.drupal;

import android.os.AsyncTask;
import android.util.Log;

import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.service.DrupalUserService;
import com.zenravel.plugin.drupal.service.impl.DrupalUserServiceImpl;
import com.zenravel.plugin.drupal.vo.DrupalSession;

import java.net.HttpURLConnection;

/**
 * Tâche asynchrone de déconnexion drupal
 *
 */
public class DrupalLogoutRequestTask extends AsyncTask<DrupalConfigVo, Void, Boolean> {
	private static final String TAG = "DrupalLogoutTask";
	
	private DrupalSession session;
	
	/**
	 * Code d'erreur associé à la requête (http)
	 */
	protected int statusCode;
	
	public RequestTaskDelegate delegate;
	
	/**
	 * The session must be stored before execute because doInBackground reads it; each instance can
	 * be executed only once.
	 */
	public void logout(DrupalSession session, DrupalConfigVo drupalConfig) {
		this.session = session;
		this.execute(drupalConfig);
	}
	
	@Override
	protected Boolean doInBackground(DrupalConfigVo... params) {
		DrupalConfigVo config = params[0];
		DrupalUserService userService = new DrupalUserServiceImpl(config);
		// The primitive is boxed on return, so onPostExecute receives true or false, never null,
		// and the delegate gets receiveResult with false after a caught exception.
		boolean result = false;
		
		try {
			result = userService.userLogout(session);

		} catch (AuthentificationException ae){
			// Recorded with the session in the log; any other exception leaves statusCode at 0.
			statusCode = ae.getCode();
			Log.e(TAG, "[doInBackground] Failed to logout, code: " + ae.getCode() + ", session: " + session, ae);
		
		}catch (Exception e){
			Log.e(TAG, "[doInBackground] Failed to logout, session: " + session, e);
			
		}

		return result;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		//Envoi du résultat via le delegate
		if(delegate != null) {
			if(result != null){
				delegate.receiveResult("mur/client/logout", result);
				
			} else {
				//Détermine le type d'erreur
				RequestTask.RequestTaskErrorType errorType = RequestTask.RequestTaskErrorType.INTERNAL_ERROR;
				if(statusCode >= HttpURLConnection.HTTP_MULT_CHOICE)
					errorType = RequestTask.RequestTaskErrorType.CONNEXION_ERROR;
				
				RequestException requestError = new RequestException("mur/client/logout", errorType, statusCode, null);
				delegate.receiveError(requestError);
			}
		}
	}
}
