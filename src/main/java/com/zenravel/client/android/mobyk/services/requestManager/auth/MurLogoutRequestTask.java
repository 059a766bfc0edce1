/*
 * Posts the session id to the logout method with the auth token header; whatever JSON the server
 * answers becomes the result.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth;

import android.content.Context;

import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;

/**
 * Ends a session on the Zenravel user service.
 */
public class MurLogoutRequestTask extends MobyApiRequestTask {

    public MurLogoutRequestTask(Context context) {
        super(context);
    }

    public void logout(int appId, String ssid) {
        executeFormPost(getApiUrl(getContext()) + getMethod() + "?appId=" + appId, "ssid", ssid);
    }

    /**
     * The returned path is appended to the API base url and also labels any RequestException this
     * task raises.
     */
    @Override
    public String getMethod() {
        return RequestTask.MUR_LOGOUT_METHOD;
    }
}
