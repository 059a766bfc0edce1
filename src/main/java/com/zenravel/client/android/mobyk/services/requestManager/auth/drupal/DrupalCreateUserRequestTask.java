/*
 * Creates a Drupal account in the background, logs the new user in, and turns the returned user
 * into one mobyt JSON entry combined with the session credentials. createUser stores the
 * credentials in fields and starts the task. doInBackground reads those fields, registers and logs
 * in, then builds mobyts through a ConnectorController set up from the config's family and the
 * activity. It returns the combined JSONObject, or null on any failure. onPostExecute then hands
 * either the object or a RequestException to the delegate on the UI thread, both keyed
 * "mur/client/register".
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth.drupal;

import android.os.AsyncTask;
import android.util.Log;

import com.zenravel.appconnector.controller.ConnectorController;
import com.zenravel.appconnector.model.mobyt.family.MobytFamilyVo;
import com.zenravel.appconnector.parser.JsonParserAndroid;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.ConnectorUtils;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.settings.ICommonSetting;
import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.exception.ServiceNotAvailableException;
import com.zenravel.plugin.drupal.service.DrupalUserService;
import com.zenravel.plugin.drupal.service.impl.DrupalUserServiceImpl;
import com.zenravel.plugin.drupal.vo.DrupalAuthentication;
import com.zenravel.plugin.drupal.vo.DrupalSession;
import com.zenravel.plugin.drupal.vo.DrupalUser;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

/**
 * Tâche asynchrone de création d'utilisateur sur un drupal, retourne un json
 * de retour somme toute assez compliqué
 *
 */
public class DrupalCreateUserRequestTask extends AsyncTask<DrupalConfigVo, Void, JSONObject> {
	private static final String TAG = "DrupalCreateUserTask";
	
	/**
	 * Set by createUser before execute and read only in doInBackground, so they must be assigned
	 * before the task starts.
	 */
	private String login;
	private String email;
	private String password;
	private MobytFamilyVo family;
	
	/**
	 * Code d'erreur associé à la requête (http)
	 */
	protected int statusCode;
	
	/**
	 * Must be set before the task finishes; while it is null, onPostExecute drops both the result
	 * and the error.
	 */
	public RequestTaskDelegate delegate;
	/**
	 * Held weakly so a running task does not keep the activity alive; getContext returns null once
	 * the activity has been collected.
	 */
	private WeakReference<MobyKActivity> context;
	
	public DrupalCreateUserRequestTask(MobyKActivity context) {
		super();
		this.context = new WeakReference<MobyKActivity>(context);
	}
	
	public void createUser(String login, String email, String password, DrupalConfigVo drupalConfig) {
		this.login = login;
		this.email = email;
		this.password = password;
		// An AsyncTask instance can be executed only once, so each registration needs a new task
		// object.
		this.execute(drupalConfig);
	}
	
	public MobyKActivity getContext() {
		return context.get();
	}
	
	@Override
	protected JSONObject doInBackground(DrupalConfigVo... params) {
		DrupalConfigVo config = params[0];
		family = config.getFamily();
		DrupalUserService userService = new DrupalUserServiceImpl(config);
		JSONObject response = null;
		
		try {
			// Login runs only if userRegister returned without throwing; an exception from either
			// call skips all mobyt building below.
			userService.userRegister(login, email, password, 1);
			DrupalAuthentication authentication = userService.userLogin(login, password);

			DrupalUser drupalUser = authentication.getUser();
			DrupalSession drupalSession = authentication.getSession();
			// The logged-in user's JSON is the input that the connector maps into mobyts through
			// the family mapping.
			JsonParserAndroid parser = new JsonParserAndroid(drupalUser.toJson().toString());
			MappingFamily mappingFamily = config.getMappingFamily();
			ICommonSetting commonSetting = config.getCommonSetting();
			
			ConnectorController connector = new ConnectorController(getContext());
			connector.setMobytFamily(family);
			connector.setCustomParser(ConnectorUtils.loadCustomParser(getContext()));
			connector.setMobytCustomiser(ConnectorUtils.loadMobytCustomiser(getContext()));
			// Only the first built mobyt is used below; its inner "mobyt" object is copied into
			// the response next to the session fields.
			List<JSONObject> mobyts = connector.buildMobyts(mappingFamily, parser, commonSetting, commonSetting.getAppId(), 0, 1);
			response = new JSONObject();
			response.put("ssid", drupalSession.getSessionId());
			response.put("ssname", drupalSession.getSessionName());
			response.put("sstoken", drupalSession.getToken());
			response.put("ssuseruid", drupalSession.getUserUid());
			if(mobyts.size() > 0) {
				JSONObject mobyt = mobyts.get(0);
				response.put("mobyt", mobyt.getJSONObject("mobyt"));
			} else {
				// Thrown inside the try, so the generic catch turns it into a null response with
				// statusCode left at 0, which onPostExecute reports as INTERNAL_ERROR.
				throw new Exception("Mobyt is empty");
			}
			
		} catch (AuthentificationException ae){
			// The reset matters because response may already hold the session fields when a later
			// step throws, as with the empty mobyt list.
			response = null;
			Log.e(TAG, "[doInBackground] Failed to createUser", ae);
			// Only this branch records a code; for example 403 leads to CONNEXION_ERROR, while
			// unavailable-service or other failures keep 0 and give INTERNAL_ERROR.
			statusCode = ae.getCode();
			
		}catch (ServiceNotAvailableException se){
			response = null;
			Log.e(TAG, "[doInBackground] Failed to createUser", se);
			
		}catch (Exception e){
			response = null;
			Log.e(TAG, "[doInBackground] Failed to createUser", e);
			
		}
		

		return response;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		
		//Envoi du résultat via le delegate
		if(delegate != null) {
			if(result != null){
				delegate.receiveResult("mur/client/register", result);
				
			} else {
				//Détermine le type d'erreur
				RequestTask.RequestTaskErrorType errorType = RequestTask.RequestTaskErrorType.INTERNAL_ERROR;
				// Codes from 300 upward count as connection errors: 401 becomes CONNEXION_ERROR,
				// while the default 0 stays INTERNAL_ERROR.
				if(statusCode >= HttpURLConnection.HTTP_MULT_CHOICE)
					errorType = RequestTask.RequestTaskErrorType.CONNEXION_ERROR;
				
				RequestException requestError = new RequestException("mur/client/register", errorType, statusCode, null);
				delegate.receiveError(requestError);
			}
		}
	}
}
