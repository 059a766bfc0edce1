/*
 * Sends the session id, the user's email and the whole profile serialized as mobyt JSON in one
 * form post; the parsed answer is passed on without the session check the register task applies.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth;

import android.content.Context;

import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;

/**
 * Sends the edited profile of the logged-in user to the Zenravel user service.
 */
public class MurUpdateProfileRequestTask extends MobyApiRequestTask {

    public MurUpdateProfileRequestTask(Context context) {
        super(context);
    }

    /**
     * user must be non-null, since getEmail and getJSON are called on it; a null email is simply
     * dropped from the body.
     */
    public void updateProfile(int appId, String ssid, MurUserVo user) {
        executeFormPost(getApiUrl(getContext()) + getMethod() + "?appId=" + appId,
                "ssid", ssid, "email", user.getEmail(), "mobyt", user.getJSON().toString());
    }

    @Override
    public String getMethod() {
        return RequestTask.MUR_UPDATE_PROFILE_METHOD;
    }
}
