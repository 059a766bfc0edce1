/*
 * Mirror of the link task: the same ssid and deviceId form fields, sent to the unlink method; any
 * parsed JSON answer is passed on unchecked.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth;

import android.content.Context;

import com.zenravel.client.android.mobyk.services.requestManager.MobyApiRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;

/**
 * Removes the link between this device's push registration and the user.
 */
public class MurUnlinkPushProfileRequestTask extends MobyApiRequestTask {

    public MurUnlinkPushProfileRequestTask(Context context) {
        super(context);
    }

    /**
     * A body that is not JSON still ends as PARSE_ERROR, from the shared onPostExecute.
     */
    public void unlinkPushProfil(int appId, String ssid, String deviceId) {
        executeFormPost(getApiUrl(getContext()) + getMethod() + "?appId=" + appId, "ssid", ssid, "deviceId", deviceId);
    }

    @Override
    public String getMethod() {
        return RequestTask.MUR_UNLINK_PUSH_PROFIL_METHOD;
    }
}
