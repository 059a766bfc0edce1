package com.zenravel.client.android.mobyk.services.requestManager.auth;

import android.content.Context;

import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;

import org.json.JSONObject;

/**
 * Creates an account on the Zenravel user service; the result is the session of the new user.
 */
public class MurRegisterRequestTask extends MobyApiRequestTask {

    public MurRegisterRequestTask(Context context) {
        super(context);
    }

    /**
     * The profile fields travel as the user's mobyt JSON.
     */
    public void registerUser(int appId, MurUserVo user, String password) {
        executeFormPost(getApiUrl(getContext()) + getMethod() + "?appId=" + appId,
                "login", user.getLogin(), "email", user.getEmail(), "password", password, "mobyt", user.getJSON().toString());
    }

    @Override
    public String getMethod() {
        return RequestTask.MUR_USER_REGISTER_METHOD;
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
