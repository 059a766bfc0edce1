/*
 * Posts the session id with the old and new passwords as url-encoded form fields to the
 * update-password method, with the auth token header; the parsed answer becomes the result as it
 * is.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth;

import android.content.Context;

import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;

/**
 * Changes the password of the logged-in user on the Zenravel user service.
 */
public class MurUpdatePasswordRequestTask extends MobyApiRequestTask {

    public MurUpdatePasswordRequestTask(Context context) {
        super(context);
    }

    /**
     * Any null argument is left out of the body rather than sent empty.
     */
    public void updatePassword(int appId, String ssid, String oldPassword, String newPassword) {
        executeFormPost(getApiUrl(getContext()) + getMethod() + "?appId=" + appId,
                "ssid", ssid, "oldPassword", oldPassword, "newPassword", newPassword);
    }

    @Override
    public String getMethod() {
        return RequestTask.MUR_UPATE_PASSWORD_METHOD;
    }
}
