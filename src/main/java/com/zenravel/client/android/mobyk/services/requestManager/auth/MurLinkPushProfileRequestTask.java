/*
 * Posts the session id and device id as form fields to the link-push method, with the auth token
 * header; the parsed JSON answer goes on as the result with no content check.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth;

import android.content.Context;

import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;

/**
 * Links this device's push registration to the logged-in user.
 */
public class MurLinkPushProfileRequestTask extends MobyApiRequestTask {

    public MurLinkPushProfileRequestTask(Context context) {
        super(context);
    }

    /**
     * appId travels in the query string, ssid and deviceId in the url-encoded body, each dropped
     * when null.
     */
    public void linkPushProfil(int appId, String ssid, String deviceId) {
        executeFormPost(getApiUrl(getContext()) + getMethod() + "?appId=" + appId, "ssid", ssid, "deviceId", deviceId);
    }

    @Override
    public String getMethod() {
        return RequestTask.MUR_LINK_PUSH_PROFIL_METHOD;
    }
}
