/*
 * Asks a Drupal site to send a password reset mail for a given address, off the UI thread.
 * forgotPassword stores the mail and starts the task. doInBackground returns the service's
 * boolean, or false when any exception is caught. onPostExecute reports success under
 * "mur/client/resetPassword" only for true; otherwise it sends a RequestException whose type
 * depends on statusCode.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth.drupal;

import android.os.AsyncTask;
import android.util.Log;

import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.exception.ServiceNotAvailableException;
import com.zenravel.plugin.drupal.service.DrupalUserService;
import com.zenravel.plugin.drupal.service.impl.DrupalUserServiceImpl;

import java.net.HttpURLConnection;

/**
 * Tâche asynchrone de génération de mail pour reset de mot de passe drupal
 *
 */
public class DrupalForgotPasswordRequestTask extends AsyncTask<DrupalConfigVo, Void, Boolean> {
	private static final String TAG = "DrupalForgotPwdTask";
	
	private String mail;
	
	/**
	 * Code d'erreur associé à la requête (http)
	 */
	protected int statusCode;
	
	public RequestTaskDelegate delegate;
	
	public void forgotPassword(String mail, DrupalConfigVo drupalConfig) {
		this.mail = mail;
		// The task can be executed once, so each reset request needs a new instance.
		this.execute(drupalConfig);
	}
	
	@Override
	protected Boolean doInBackground(DrupalConfigVo... params) {
		DrupalConfigVo config = params[0];
		DrupalUserService userService = new DrupalUserServiceImpl(config);
		// Stays false when the call throws, so every failure reaches onPostExecute as false rather
		// than null.
		boolean result = false;
		
		try {
			
			result = userService.userResetPasswordByMail(mail);
			
		} catch (AuthentificationException ae){
			Log.e(TAG, "[doInBackground] Failed to reset password, mail: " + mail, ae);
			// Only authentication failures set a code; an unavailable service or any other error
			// leaves 0, which maps to INTERNAL_ERROR.
			statusCode = ae.getCode();
			
		}catch (ServiceNotAvailableException se){
			Log.e(TAG, "[doInBackground] Failed to reset password, mail: " + mail, se);
			
		}catch (Exception e){
			Log.e(TAG, "[doInBackground] Failed to reset password, mail: " + mail, e);
			
		}
		

		return result;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		//Envoi du résultat via le delegate
		if(delegate != null) {
			// A false answer from the service takes the error branch just like a thrown exception,
			// carrying whatever statusCode was recorded, or 0 if none.
			if(result != null && result){
				delegate.receiveResult("mur/client/resetPassword", result);
				
			} else {
				//Détermine le type d'erreur
				RequestTask.RequestTaskErrorType errorType = RequestTask.RequestTaskErrorType.INTERNAL_ERROR;
				// For example statusCode 404 gives CONNEXION_ERROR, while 0 or any value below 300
				// gives INTERNAL_ERROR.
				if(statusCode >= HttpURLConnection.HTTP_MULT_CHOICE)
					errorType = RequestTask.RequestTaskErrorType.CONNEXION_ERROR;
				
				RequestException requestError = new RequestException("mur/client/resetPassword", errorType, statusCode, null);
				delegate.receiveError(requestError);
			}
		}
	}
}
