/*
 * Requests a DrupalUpdatePasswordToken from a Drupal site using the reset uid, timestamp and hash,
 * in the background. requestUpdatePasswordToken stores the three values and starts the task.
 * doInBackground returns the service result, or null when the service is unavailable.
 * onPostExecute forwards the token object, or a CONNEXION_ERROR, to the delegate under
 * "mur/client/requestPasswordToken".
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth.drupal;

import android.os.AsyncTask;
import android.util.Log;

import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.plugin.drupal.exception.ServiceNotAvailableException;
import com.zenravel.plugin.drupal.service.DrupalUserService;
import com.zenravel.plugin.drupal.service.impl.DrupalUserServiceImpl;
import com.zenravel.plugin.drupal.vo.DrupalUpdatePasswordToken;

/**
 * Tâche asynchrone d'envoi du token pour reset de mot de passe drupal
 *
 */
public class DrupalUpdatePasswordTokenRequestTask extends AsyncTask<DrupalConfigVo, Void, DrupalUpdatePasswordToken> {
	private static final String TAG = "DrupalRequestPswdToken";
	private String drupalResetUid;
	private String drupalResetTimestamp;
	private String drupalResetHash;

	
	public RequestTaskDelegate delegate;
	
	/**
	 * doInBackground reads the three reset values from these fields, so they must be set before
	 * execute; an instance can run only once.
	 */
	public void requestUpdatePasswordToken(String drupalResetUid, String drupalResetTimestamp, String drupalResetHash, DrupalConfigVo drupalConfig) {
		this.drupalResetUid = drupalResetUid;
		this.drupalResetTimestamp = drupalResetTimestamp;
		this.drupalResetHash = drupalResetHash;
		this.execute(drupalConfig);
	}
	
	@Override
	protected DrupalUpdatePasswordToken doInBackground(DrupalConfigVo... params) {
		DrupalConfigVo config = params[0];
		DrupalUserService userService = new DrupalUserServiceImpl(config);
		DrupalUpdatePasswordToken result = null;
		
		try {
			// Only ServiceNotAvailableException is caught; result then stays null, which
			// onPostExecute treats the same as a null answer from the service.
			result = userService.userRequestUpdatePasswordToken(drupalResetUid, drupalResetTimestamp, drupalResetHash);
			
		}catch (ServiceNotAvailableException se){
			Log.e(TAG, "[doInBackground] Failed to get token ", se);
			
		}
		

		return result;
	}
	
	@Override
	protected void onPostExecute(DrupalUpdatePasswordToken result) {
		super.onPostExecute(result);
		
		//Envoi du résultat via le delegate
		if(delegate != null) {
			if(result != null){
				delegate.receiveResult("mur/client/requestPasswordToken", result);
				
			} else {
				// This task records no status code, so every failure reaches the delegate as
				// CONNEXION_ERROR with code 0.
				RequestException requestError = new RequestException("mur/client/requestPasswordToken", RequestTask.RequestTaskErrorType.CONNEXION_ERROR, 0, null);
				delegate.receiveError(requestError);
			}
		}
	}
}
