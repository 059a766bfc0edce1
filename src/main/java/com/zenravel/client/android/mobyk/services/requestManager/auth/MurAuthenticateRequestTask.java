package com.zenravel.client.android.mobyk.services.requestManager.auth;

import android.content.Context;

import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;

import org.json.JSONObject;

/**
 * Logs a user in to the Zenravel user service; the result is the new session.
 */
public class MurAuthenticateRequestTask extends MobyApiRequestTask {

    public MurAuthenticateRequestTask(Context context) {
        super(context);
    }

    public void login(int appId, String login, String password) {
        executeFormPost(getApiUrl(getContext()) + getMethod() + "?appId=" + appId, "login", login, "password", password);
    }

    @Override
    public String getMethod() {
        return RequestTask.MUR_AUTHENTICATE_METHOD;
    }

    /**
     * The answer must hold the session: {"ssid":..., "mobyt":{...}}. Anything else means the
     * server refused it and is reported as INTERNAL_ERROR.
     */
    @Override
    protected void makeSuccess(Object result) {
        if (result instanceof JSONObject && !((JSONObject) result).isNull("ssid") && ((JSONObject) result).optJSONObject("mobyt") != null) {
            super.makeSuccess(result);
        } else {
            makeError(new RequestException(getMethod(), RequestTaskErrorType.INTERNAL_ERROR, getStatusCode(), "No session in response"));
        }
    }
}
