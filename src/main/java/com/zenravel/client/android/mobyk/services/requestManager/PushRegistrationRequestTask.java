/*
 * Registers or unregisters a device's push token with the API by POSTing with all values in the
 * query string and no body. Both methods append their parameters to the base URL and call the
 * inherited execute. makeSuccess and makeError are overridden with empty bodies, so results and
 * failures go nowhere.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;

import org.apache.http.client.methods.HttpPost;

@Deprecated
public class PushRegistrationRequestTask extends MobyApiRequestTask {

    private static final String TAG = "com.zenravel.client.android.mobyk.services.PushRegistrationRequestTask";

    public PushRegistrationRequestTask(Context context) {
        super(context);
    }

    public void sendRegistrationToken(String deviceId, String token, int appKId, Integer pushMode) {

        StringBuilder urlBuilder = new StringBuilder(RequestTask.getApiUrl(getContext()));

        urlBuilder.append("registration/registerV2");
        // The device type is fixed at "2" for both requests.
        urlBuilder.append("?deviceType=" + "2");
        // token and deviceId are appended as-is, without URL encoding.
        urlBuilder.append("&token=" + token);
        // A null pushMode appears in the URL as "pushMode=null".
        urlBuilder.append("&pushMode=" + pushMode);
        urlBuilder.append("&appId=" + appKId);
        urlBuilder.append("&deviceId=" + deviceId);
        String url = urlBuilder.toString();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader(MobyKActivity.headerTokenKey, MobyKActivity.currentTokenAuth);

        execute(httpPost);

    }

    public void sendUnRegistrationToken(String deviceId, String token,  Integer pushMode ) {

        StringBuilder urlBuilder = new StringBuilder(RequestTask.getApiUrl(getContext()));
        urlBuilder.append("registration/unregisterV2");

        urlBuilder.append("?deviceType=");
        urlBuilder.append("2");

        urlBuilder.append("&token=");
        urlBuilder.append(token);

        urlBuilder.append("&deviceId=");
        urlBuilder.append(deviceId);
        urlBuilder.append("&pushMode=" + pushMode);


        String url = urlBuilder.toString();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Content-Type", "application/json");
        httpPost.setHeader("Accept", "application/json");
        // Unregistering sends the auth token under the literal header name "Token", while
        // registering uses headerTokenKey.
        httpPost.setHeader("Token", MobyKActivity.currentTokenAuth);

        execute(httpPost);

    }

    @Override
    public String getMethod() {
        // Returns the register path for both requests.
        return "registration/registerV2";
    }

    @Override
    protected void makeError(RequestException requestException) {
    }

    @Override
    protected void makeSuccess(Object o) {

    }
}
