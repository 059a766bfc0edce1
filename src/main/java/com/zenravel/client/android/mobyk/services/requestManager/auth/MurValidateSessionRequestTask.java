package com.zenravel.client.android.mobyk.services.requestManager.auth;

import android.content.Context;

import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;

import org.json.JSONObject;

/**
 * Checks a session id with the Zenravel user service; the result is the session with the current profile.
 */
public class MurValidateSessionRequestTask extends MobyApiRequestTask {

    public MurValidateSessionRequestTask(Context context) {
        super(context);
    }

    public void validateSession(int appId, String ssid) {
        executeFormPost(getApiUrl(getContext()) + getMethod() + "?appId=" + appId, "ssid", ssid);
    }

    @Override
    public String getMethod() {
        return RequestTask.MUR_VALIDATE_SESSION_METHOD;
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
