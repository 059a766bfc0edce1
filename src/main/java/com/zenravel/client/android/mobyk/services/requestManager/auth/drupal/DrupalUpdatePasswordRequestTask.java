/*
 * Sets a new Drupal password with a reset token, for a given session and user id, off the UI
 * thread. updatePasswordWithToken stores the inputs and starts the task. doInBackground returns
 * the updated user, or null when the service reports it is unavailable. onPostExecute forwards the
 * user, or a CONNEXION_ERROR, to the delegate under "mur/client/updatePasswordWithToken".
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
import com.zenravel.plugin.drupal.vo.DrupalSession;
import com.zenravel.plugin.drupal.vo.DrupalUser;

/**
 * Tâche asynchrone d'envoi du token pour reset de mot de passe drupal
 *
 */
public class DrupalUpdatePasswordRequestTask extends AsyncTask<DrupalConfigVo, Void, DrupalUser> {
	private static final String TAG = "DrupalRequestPswdToken";
	private String userId;
	private String token;
	private String password;
	private DrupalSession drupalSession;

	
	public RequestTaskDelegate delegate;
	
	/**
	 * doInBackground reads these fields, so they must be set before execute; one instance runs
	 * only once.
	 */
	public void updatePasswordWithToken(DrupalSession drupalSession, String userId, String token, String password, DrupalConfigVo drupalConfig) {
		this.drupalSession = drupalSession;
		this.userId = userId;
		this.token = token;
		this.password = password;
		this.execute(drupalConfig);
	}
	
	@Override
	protected DrupalUser doInBackground(DrupalConfigVo... params) {
		DrupalConfigVo config = params[0];
		DrupalUserService userService = new DrupalUserServiceImpl(config);
		DrupalUser drupalUser = null;
		
		try {
			// Only ServiceNotAvailableException is caught here; in that case drupalUser stays
			// null, and a null returned by the service leads to the same error report.
			drupalUser = userService.userUpdatePasswordWithToken(drupalSession, userId, token, password);
			
		}catch (ServiceNotAvailableException se){
			Log.e(TAG, "[doInBackground] Failed to get token ", se);
			
		}
		

		return drupalUser;
	}
	
	@Override
	protected void onPostExecute(DrupalUser drupalUser) {
		super.onPostExecute(drupalUser);
		
		//Envoi du résultat via le delegate
		if(delegate != null) {
			if(drupalUser != null){
				delegate.receiveResult("mur/client/updatePasswordWithToken", drupalUser);
				
			} else {
				// No status code is tracked in this task, so every null result is reported as
				// CONNEXION_ERROR with code 0.
				RequestException requestError = new RequestException("mur/client/updatePasswordWithToken", RequestTask.RequestTaskErrorType.CONNEXION_ERROR, 0, null);
				delegate.receiveError(requestError);
			}
		}
	}
}
