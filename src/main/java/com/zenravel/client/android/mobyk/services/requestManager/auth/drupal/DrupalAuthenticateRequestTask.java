/*
 * Signs a user in to a Drupal service on a background thread and turns the returned user profile
 * into a mobyt. The caller sets delegate, then calls login, which records the credentials and
 * family and starts the task. doInBackground logs in, maps the user JSON through a
 * ConnectorController, and packs the session fields plus the first mobyt into one JSONObject.
 * onPostExecute then hands that object, or a RequestException when it is null, to the delegate on
 * the UI thread.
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
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask.RequestTaskErrorType;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.ConnectorUtils;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.settings.ICommonSetting;
import com.zenravel.parser.exception.ParserException;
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

import org.json.JSONException;
import org.json.JSONObject;

public class DrupalAuthenticateRequestTask extends AsyncTask<DrupalConfigVo,Void,JSONObject> {

	/**
	 * TAG
	 */
	private static final String TAG = "DrupalAuthenticateTask";
	
	/**
	 * The context
	 */
	private WeakReference<MobyKActivity> context;

	/**
	 * RequestTask delegate
	 */
	public RequestTaskDelegate delegate;
	
	/**
	 * Store the error status code
	 */
	protected int statusCode;

	/**
	 * Set by login before the task starts and read only in doInBackground, where login also
	 * appears in every failure log message.
	 */
	private String login, password;
	
	private MobytFamilyVo family;
	
	/**
	 * Passed as is to DrupalUserServiceImpl; it stays null when the one-argument constructor is
	 * used.
	 */
	private String cookiePolicy;

	/**
	 * The context
	 * @return the context
	 */
	public MobyKActivity getContext() {
		// Only a weak reference is held, so this returns null once the activity has been garbage
		// collected, including on the background thread.
		return context.get();
	}

	/**
	 * Constructor
	 * @param context the context
	 */
	public DrupalAuthenticateRequestTask(MobyKActivity context) {
		this.context = new WeakReference<MobyKActivity>(context);
	}
	
	public DrupalAuthenticateRequestTask(MobyKActivity context,String cookiePolicy) {
		this(context);
		this.cookiePolicy = cookiePolicy; 
	}

	/**
	 * The fields are assigned before execute so that doInBackground sees them. An AsyncTask
	 * instance can be executed only once, so call this at most once per instance.
	 */
	public void login(String login, String password, DrupalConfigVo config){
		this.login = login;
		this.password = password;
		this.family = config.getFamily();
		
		
		super.execute(config);
	}
	
	@Override
	protected JSONObject doInBackground(DrupalConfigVo... param) {

		JSONObject jsonReturn = null;
		DrupalConfigVo config = param[0];
		
		DrupalUserService drupalUserService = new DrupalUserServiceImpl(config, cookiePolicy);
		
		try {

			// Any failure from here on is caught below and becomes a null result; only
			// AuthentificationException also records its code in statusCode.
			final DrupalAuthentication authentication = drupalUserService.userLogin(login, password);
			
			
			final DrupalUser user = authentication.getUser();
			final DrupalSession session = authentication.getSession();
			
			// The user profile is serialized back to JSON text and fed to the connector's parser,
			// so the config's MappingFamily decides which user fields reach the mobyt.
			JsonParserAndroid parser = new JsonParserAndroid(user.toJson().toString());
			final MappingFamily mFamily = config.getMappingFamily();
			final ICommonSetting commonSetting = config.getCommonSetting();
			
			ConnectorController connectorController = new ConnectorController(getContext());
			connectorController.setMobytFamily(family);
			connectorController.setCustomParser(ConnectorUtils.loadCustomParser(getContext()));
			connectorController.setMobytCustomiser(ConnectorUtils.loadMobytCustomiser(getContext()));
			List<JSONObject> jsonList = connectorController.buildMobyts(mFamily, parser, commonSetting, commonSetting.getAppId(), 0, 1);
			
			jsonReturn = new JSONObject();
			jsonReturn.put("ssid", session.getSessionId());
			jsonReturn.put("ssname", session.getSessionName());
			jsonReturn.put("sstoken", session.getToken());
			jsonReturn.put("ssuseruid", session.getUserUid());

			// An empty list is thrown as a plain Exception and caught by the last catch, so the
			// delegate gets INTERNAL_ERROR with statusCode still 0.
			if(jsonList.size()>0){
				jsonReturn.put("mobyt", jsonList.get(0).getJSONObject("mobyt"));
			} else {
				throw new Exception("Mobyt is empty");
			}
			
		} catch (JSONException e) {
			jsonReturn = null;
			Log.e(TAG, "[doInBackground] Failed to parse json, login: " + login, e);
		} catch (ParserException e) {
			jsonReturn = null;
			Log.e(TAG, "[doInBackground] Failed to parse json, login: " + login, e);
		} catch (ServiceNotAvailableException e) {
			jsonReturn = null;
			Log.e(TAG, "[doInBackground] Failed to authenticate, login: " + login, e);
		} catch (AuthentificationException e) {
			jsonReturn = null;
			this.statusCode = e.getCode();
			Log.e(TAG, "[doInBackground] Failed to authenticate, login: " + login + " Error code : " + e.getCode(), e);
		}catch (Exception e) {
			jsonReturn = null;
			Log.e(TAG, "[doInBackground] Failed to authenticate, login: " + login, e);
		}

		return jsonReturn;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		if (this.delegate != null) {
			if (result != null) {
				this.delegate.receiveResult(RequestTask.MUR_AUTHENTICATE_METHOD, result);
			} else {

				RequestTaskErrorType type = RequestTaskErrorType.INTERNAL_ERROR;
				// Only codes of 300 and above count as connection errors. An
				// AuthentificationException carrying 401 gives CONNEXION_ERROR, while other
				// failures leave statusCode at 0 and give INTERNAL_ERROR.
				if (this.statusCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
					type = RequestTaskErrorType.CONNEXION_ERROR;
				}

				RequestException ex = new RequestException(RequestTask.MUR_AUTHENTICATE_METHOD, type, this.statusCode, null);
				this.delegate.receiveError(ex);
			}
		}
	}
}
