/*
 * Runs the same connector search remotely by posting it to the server API rather than executing
 * the connector on the device. The URL carries appId, start and max as query parameters. The JSON
 * body is built from the connector action, the pagination token and the current language code. The
 * request gets the auth token header and a user cookie, and the inherited execute sends it and
 * handles the response.
 */
package com.zenravel.client.android.mobyk.services.requestManager.connector;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.action.connector.ConnectorAction;
import com.zenravel.client.android.mobyk.object.entity.RequestParamsVo;
import com.zenravel.client.android.mobyk.services.requestManager.MobytRequestTask;
import com.zenravel.client.android.mobyk.utils.ConnectorUtils;
import com.zenravel.client.android.mobyk.utils.RequestParamFactory;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;
import com.zenravel.connector.user.IUserSession;

import java.io.UnsupportedEncodingException;

import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;

public class MobytSearchConnectorRequestTask extends MobytRequestTask {

	private static final String TAG = "MobytSearchConnector";

	private IUserSession userSession;

	private String tokenPaginate;

	public MobytSearchConnectorRequestTask(Context context, String tokenPaginate, IUserSession userSession) {
		super(context);
		this.tokenPaginate = tokenPaginate;
		this.userSession = userSession;
	}


	// execute to get list of Mobyts
	@Override
	public void getMobyts(IMobyContext context, RequestParamsVo requestParam) {

		int appId = requestParam.getAppId();
		int start = requestParam.getStart();
		int max = requestParam.getMax();

		// The path is appended directly to getApiUrl's result. For example, appId 3, start 0 and
		// max 20 give "connector/search?appId=3&start=0&max=20" after the base.
		String url = getApiUrl(getContext()) + "connector/search" + "?appId=" + appId + "&start=" + start + "&max=" + max;
		ConnectorAction action = requestParam.getRequest().getConnectorAction();

		// If building the JSON fails, the body stays the empty string and the POST is still sent.
		String json = "";
		try {
			json = ConnectorUtils.buildConnectorJson(action, getTokenPaginate(), TranslateUtils.getCodeLanguage(getContext())).toString();
		} catch (JSONException e) {
			Log.e(TAG, "[getMobyts] Failed to build ConnectorJson", e);
		}
		Log.d(TAG, "JSON Request: " + json);

		HttpPost request = new HttpPost(url);
		request.setHeader("Accept", "application/json;");
		request.setHeader(MobyKActivity.headerTokenKey, MobyKActivity.currentTokenAuth);
		request.setHeader("Content-Type", "application/json;");
		// Stored in the inherited cookieAddInRequest field for the request's host, built from the
		// user session.
		cookieAddInRequest = RequestParamFactory.buildMurUserCookie(request.getURI().getHost(), userSession);
		try {
			request.setEntity(new StringEntity(json, "UTF-8"));
			execute(request);
		} catch (java.nio.charset.UnsupportedCharsetException e) {

			e.printStackTrace();
			// An unsupported charset is reported as PARSE_ERROR with the current status code and
			// no message.
			this.makeError(new RequestException(getMethod(), RequestTaskErrorType.PARSE_ERROR, getStatusCode(), null));
		} catch (ParseException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Replacing the token affects the body built by the next getMobyts call.
	 */
	public void setTokenPaginate(String tokenPaginate) {
		this.tokenPaginate = tokenPaginate;
	}

	public String getTokenPaginate() {
		return tokenPaginate;
	}

}
