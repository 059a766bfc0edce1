package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenravel.client.android.mobyk.enums.PropertiesEnum;
import com.zenravel.client.android.mobyk.enums.ServerType;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * RequestTask
 * 
 */
public abstract class RequestTask extends AsyncTask<HttpUriRequest, Integer, String> {

	/**
	 * TAG
	 */
	private static final String TAG = "RequestTask";
	/**
	 * Type of error
	 */

	public enum RequestTaskErrorType {
		/**
		 * Connexion error
		 */
		CONNEXION_ERROR,
		/**
		 * Internal error
		 */
		INTERNAL_ERROR,
		/**
		 * Parsing error
		 */
		PARSE_ERROR
	};

	/**
	 * Progess error
	 */
	public static final int PROGRESS_ERROR = -1;

	/**
	 * View request method
	 */
	public static final String VIEW_METHOD = "view/client/getView";

	/**
	 * Footer request method
	 */
	public static final String FOOTER_METHOD = "view/client/getFooter";

	/**
	 * FAMILLY request method
	 */
	public static final String FAMILLY_METHOD = "family/list";

	/**
	 * Tracking request method
	 */
	public static final String TRACKING_METHOD = "tracker/client/tracking";

	/**
	 * Endpoint request method
	 */
	public static final String ENDPOINT_METHOD = "endpoint/client/get";

	/**
	 * Skin request method
	 */
	public static final String SKIN_METHOD = "skin/client/getSkin";

	/**
	 * Context variables request method
	 */
	public static final String CONTEXT_METHOD_VARS_GET = "context/client/get";

	/**
	 * Referentials request method
	 */
	public static final String REFERENTIELS_METHOD = "form/listAll";

	/**
	 * MOBYT_METHOD
	 */
	public static final String MOBYT_METHOD = "search/execute";

	/**
	 * AUTOCOMPLETE_METHOD
	 */
	public static final String AUTOCOMPLETE_METHOD = "search/autocomplete";
	
	/**
	 * Authentificate method
	 */
	public static final String AUTHENTICATE_METHOD = "authentificate/login";
	
	/**
	 * Tracker request method
	 */
	public static final String TRACKER_METHOD = "tracker/client/tracker";
	
	/**
	 * MUR Authenticate request method
	 */
	public static final String MUR_AUTHENTICATE_METHOD = "mur/client/authenticate";

	/**
	 * MUR Config request method
	 */
	public static final String MUR_CONFIG_METHOD = "mur/client/config";
	
	/**
	 * MUR MUR User Register method
	 */
	public static final String MUR_USER_REGISTER_METHOD = "mur/client/register";
	
	/**
	 * MUR Validate session request method
	 */
	public static final String MUR_VALIDATE_SESSION_METHOD = "mur/client/session";

	/**
	 * MUR Logout request method
	 */
	public static final String MUR_LOGOUT_METHOD = "mur/client/logout";
	
	/**
	 * Push Registration request method
	 */
	public static final String PUSH_REGISTER_METHOD = "registration/registerV2";
	
	/**
	 * Push Unregister request method
	 */
	public static final String PUSH_UNREGISTER_METHOD = "registration/unregisterV2";

	/**
	 * Link Push Profile request method
	 */
	public static final String MUR_LINK_PUSH_PROFIL_METHOD = "mur/client/linkPushProfil";
	
	/**
	 * Unlink Push Profile request method
	 */
	public static final String MUR_UNLINK_PUSH_PROFIL_METHOD = "mur/client/unlinkPushProfil";

	/**
	 * MUR Forgot password request method
	 */
	public static final String MUR_FORGOT_PASSWORD_METHOD = "mur/client/resetPassword";

	/**
	 * MUR Update profile request method
	 */
	public static final String MUR_UPDATE_PROFILE_METHOD = "mur/client/updateProfile";

	/**
	 * MUR Update password request method
	 */
	public static final String MUR_UPATE_PASSWORD_METHOD = "mur/client/updatePassword";
	
	public static final String MUR_REQUEST_UPDATE_PASSWORD_TOKEN_METHOD = "mur/client/requestPasswordToken";
	
	public static final String MUR_UPDATE_PASSWORD_WITH_TOKEN_METHOD = "mur/client/updatePasswordWithToken";

	/**
	 * Stats request method
	 */
	public static final String TRACKING_COLLECT_METHOD = "stats/collect";
	
	/**
	 * Media request method
	 */
	public static final String COLLECT_MEDIA_METHOD = "collect/media/upload";
	
	/**
	 * Mobyt request method
	 */
	public static final String COLLECT_MOBYT_METHOD = "collect/send";
	
	/**
	 * Report bug request method
	 */
	public static final String REPORT_BUG_METHOD = "contact/incident";
	
	/**
	 * Search mobyt with connector
	 */
	public static final String CONNECTOR_SEARCH_METHOD = "connector/search";

	/**
	 * Send mobyt with connector
	 */
	public static final String CONNECTOR_COLLECT_METHOD = "connector/sendMobyt";


	
	/**
	 * RequestTask delegate
	 */
	public RequestTaskDelegate delegate;

	/**
	 * The setted cookie
	 */
	protected Cookie cookieAddInRequest;

	/**
	 * The url send to server
	 */
	protected String actualUrl;
	
	/**
	 * The context
	 */
	private WeakReference<Context> context;


	/**
	 * Constructor
	 * @param context the context
	 */
	public RequestTask(Context context) {
		// The context is held weakly so a pending task does not keep its activity alive;
		// getContext may return null once it has been collected.
		this.context = new WeakReference<Context>(context);
	}


	/**
	 * The context
	 * @return the context
	 */
	public Context getContext() {
		return context.get();
	}

	/**
	 * get the API url
	 * 
	 * @return String
	 */
	public static String getApiUrl(Context context) {
		// Picks the API host for the server stored in preferences. Types are compared by getValue,
		// and any server other than AMERICAS, BETA or DEV falls back to API_SOLR.
		String apiUrl;

		ServerType serverType = PreferenceUtils.loadServerId(context);

		if (serverType.getValue() == ServerType.AMERICAS.getValue()) {
			apiUrl = PropertiesUtil.getProperties(context, PropertiesEnum.API_US);
			
		} else if (serverType.getValue() == ServerType.BETA.getValue()) {
			apiUrl = PropertiesUtil.getProperties(context, PropertiesEnum.API_BETA);
			
		} else if (serverType.getValue() == ServerType.DEV.getValue()) {
			apiUrl = PropertiesUtil.getProperties(context, PropertiesEnum.API_DEV);
			
		} else {
			apiUrl = PropertiesUtil.getProperties(context, PropertiesEnum.API_SOLR);
		}

		return apiUrl;
	}
	
	/**
	 * get the API builder url
	 * 
	 * @return String
	 */
	protected static String getApiBuilderUrl(Context context) {
		// Same choice as getApiUrl, except that the default server falls back to API_BUILDER
		// instead of API_SOLR.
		String apiUrl;

		ServerType serverType = PreferenceUtils.loadServerId(context);

		if (serverType.getValue() == ServerType.AMERICAS.getValue()) {
			apiUrl = PropertiesUtil.getProperties(context, PropertiesEnum.API_US);

		} else if (serverType.getValue() == ServerType.BETA.getValue()) {
			apiUrl = PropertiesUtil.getProperties(context, PropertiesEnum.API_BETA);

		} else if (serverType.getValue() == ServerType.DEV.getValue()) {
			apiUrl = PropertiesUtil.getProperties(context, PropertiesEnum.API_DEV);
			
		} else {
			apiUrl = PropertiesUtil.getProperties(context, PropertiesEnum.API_BUILDER);
		}

		return apiUrl;
	}

	/**
	 * get the status code of result request
	 */
	private int statusCode;

	/**
	 * Return the request status code
	 * @return the request status code
	 */
	public int getStatusCode() {
		// Stays 0 until a response has been received, including when the request fails before any
		// status is read.
		return statusCode;
	}

	/**
	 * get the medias url
	 * 
	 * @return String
	 */
	public static String getMediasUrl(Context context) {
		// Media host for the stored server; any server other than AMERICAS, BETA or DEV uses
		// MEDIA_URL.
		String apiUrl;

		ServerType serverType = PreferenceUtils.loadServerId(context);

		if (serverType.getValue() == ServerType.AMERICAS.getValue()) {
			apiUrl = PropertiesUtil.getProperties(context, PropertiesEnum.MEDIA_US);
			
		} else if (serverType.getValue() == ServerType.BETA.getValue()) {
			apiUrl = PropertiesUtil.getProperties(context, PropertiesEnum.MEDIA_BETA);
			
		} else if (serverType.getValue() == ServerType.DEV.getValue()) {
			apiUrl = PropertiesUtil.getProperties(context, PropertiesEnum.MEDIA_DEV);
			
		} else {
			apiUrl = PropertiesUtil.getProperties(context, PropertiesEnum.MEDIA_URL);
		}

		return apiUrl;
	}
	
	@Override
	protected String doInBackground(HttpUriRequest... params) {

		// A new client for each task, so no cookies carry over between tasks; only
		// cookieAddInRequest is added.
		HttpClient client = new DefaultHttpClient();
		String back = null;
		try {
			if (cookieAddInRequest != null) {				
				((DefaultHttpClient)client).getCookieStore().addCookie(cookieAddInRequest);
			}

			// Only the first request is executed; any further params are ignored.
			HttpResponse httpresponse = client.execute(params[0]);
			StatusLine statusLine = httpresponse.getStatusLine();
			// Stored before the hook runs, so receivedStatusCode and later getStatusCode calls see
			// the same value.
			this.statusCode = statusLine.getStatusCode();
			this.receivedStatusCode(statusLine.getStatusCode());

			// On 200 the body is returned as text decoded with the platform default charset.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				httpresponse.getEntity().writeTo(out);
				out.close();
				back = out.toString();

			} else {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				httpresponse.getEntity().writeTo(out);
				out.close();
				back = out.toString();

				// Schedules onProgressUpdate on the UI thread, which reports a CONNEXION_ERROR to
				// the delegate. The error therefore arrives separately from the null result passed
				// to onPostExecute.
				this.publishProgress(PROGRESS_ERROR);

				Log.w(TAG, "[doBackground] status: " + String.valueOf(statusLine.getStatusCode()));
				Log.e(TAG, "[doBackground] response: " + back);

				if (httpresponse.getEntity() != null) {
					httpresponse.getEntity().getContent().close();
				}

				// Caught just below, so every non-200 response ends with a null result.
				throw new IOException(statusLine.getReasonPhrase());
			}

		} catch (Exception ex) {
			Log.e(TAG, "[doBackground] failed to execute request, url: " + String.valueOf(params[0].getURI()), ex);
			// Any failure returns null, including failures before a status line was read.
			back = null;
		} finally {
			client.getConnectionManager().shutdown();
		}

		return back;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(java.lang.Object[])
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);

		// Only PROGRESS_ERROR produces an error; other progress values are ignored.
		if (progress.length > 0) {
			int progressInt = progress[0].intValue();
			if (progressInt == PROGRESS_ERROR) {
				this.makeError(new RequestException(getMethod(), RequestTaskErrorType.CONNEXION_ERROR, getStatusCode(), null));
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String result) {
		// Nothing is delivered here; the delegate only hears of a result through makeSuccess or
		// makeError.
		super.onPostExecute(result);
	}

	/**
	 * Handle the status code
	 * @param status the status code
	 */
	protected void receivedStatusCode(int status) {

	}

	/**
	 * Make success
	 * @param result the result
	 */
	protected void makeSuccess(Object result) {

		// The delegate is optional; without one, results and errors are dropped.
		if (this.delegate != null) {
			this.delegate.receiveResult(getMethod(), result);
		}
	}

	/**
	 * Make error
	 * @param ex the request exception
	 */
	protected void makeError(RequestException ex) {

		if (this.delegate != null) {
			this.delegate.receiveError(ex);
		}
	}

	/**
	 * Return the request method
	 * @return the request method
	 */
	public abstract String getMethod();

}
