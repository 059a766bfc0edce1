/*
 * Registers a push-notification token with a Drupal site for an existing session, tagging the
 * device as "android" with the given language. registerToken stores the session, token and
 * language, then starts the task. doInBackground calls the push service and returns its response,
 * or null when any exception is caught. onPostExecute forwards either the response or a
 * RequestException to the delegate under the "drupalLink" key.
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
 * Tâche asynchrone d'enregistrement du token pushnotification auprès d'un drupal
 *
 */
public class DrupalLinkPushRequestTask extends AsyncTask<DrupalConfigVo, Void, DrupalPushResponse> {
	private static final String TAG = "DrupalLinkPushTask";
	
	private DrupalSession session;
	private String token;
	private String lang;
	
	/**
	 * Code d'erreur associé à la requête (http)
	 */
	protected int statusCode;
	
	public RequestTaskDelegate delegate;
	
	/**
	 * doInBackground reads the fields set here, so they must be in place before execute; a task
	 * instance runs only once.
	 */
	public void registerToken(DrupalSession session, String token, String lang, DrupalConfigVo drupalConfig) {
		this.session = session;
		this.token = token;
		this.lang = lang;
		this.execute(drupalConfig);
	}
	
	@Override
	protected DrupalPushResponse doInBackground(DrupalConfigVo... params) {
		DrupalConfigVo config = params[0];
		DrupalPushService pushService = new DrupalPushServiceImpl(config);
		// Null marks failure for onPostExecute; it stays null whenever pushRegister throws.
		DrupalPushResponse result = null;
		
		try {
			result = pushService.pushRegister(session, token, "android", lang);

		} catch (AuthentificationException ae){
			// Recorded so onPostExecute can classify the error; any other exception leaves
			// statusCode at 0.
			statusCode = ae.getCode();
			Log.e(TAG, "[doInBackground] Failed to link push, code: " + ae.getCode() + ", session: " + session  + ", token: " + token, ae);
		
		}catch (Exception e){
			Log.e(TAG, "[doInBackground] Failed to link push, session: " + session  + ", token: " + token, e);
			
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
				// A recorded code of 300 or more, such as 401, gives CONNEXION_ERROR; the 0 left
				// by a non-authentication failure gives INTERNAL_ERROR.
				if(statusCode >= HttpURLConnection.HTTP_MULT_CHOICE)
					errorType = RequestTask.RequestTaskErrorType.CONNEXION_ERROR;
				
				RequestException requestError = new RequestException("drupalLink", errorType, statusCode, null);
				delegate.receiveError(requestError);
			}
		}
	}
}
