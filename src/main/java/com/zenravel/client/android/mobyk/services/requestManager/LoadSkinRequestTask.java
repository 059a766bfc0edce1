/*
 * Requests a skin by posting the skin id and screen format type as a form body. The three-argument
 * loadSkin defaults the base to the builder API URL. The four-argument overload appends getMethod
 * and the appId query, sets form and token headers, and calls the inherited execute.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

@Deprecated
public class LoadSkinRequestTask extends MobyApiRequestTask {

    private static final String TAG = "LoadSkinRequestTask";


    public LoadSkinRequestTask(Context context) {
        super(context);
    }

    public void loadSkin(int appId, int skinId, int screenFormatType) {
        // Uses getApiBuilderUrl, not getApiUrl, so this request targets the builder API base.
        loadSkin(appId, skinId, screenFormatType, RequestTask.getApiBuilderUrl(getContext()));
    }

    public void loadSkin(int appId, int skinId, int screenFormatType, String url) {
        StringBuilder urlBuilder = new StringBuilder(url);

        // The base url is concatenated directly with the path, so callers of this overload supply
        // it in the same form getApiBuilderUrl returns.
        urlBuilder.append(getMethod());
        urlBuilder.append("?appId=" + appId);

        url = urlBuilder.toString();
        HttpPost httpPost = new HttpPost(url);

        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader(MobyKActivity.headerTokenKey, MobyKActivity.currentTokenAuth);

        StringBuilder paramsBuilder = new StringBuilder();
        // Only integers go into the body, so no encoding is needed; skinId 3 and format 1 give
        // "skinId=3&screenFormatType=1".
        paramsBuilder.append(String.format("skinId=%d&screenFormatType=%d",skinId, screenFormatType));

        try {
            StringEntity params = new StringEntity(paramsBuilder.toString(), "UTF-8");
            httpPost.setEntity(params);
            execute(httpPost);
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            Log.e(TAG, "[loadSkin] Failed to loadskin  : " + skinId, e);
        }
    }

    @Override
    public String getMethod() {
        return "skin/client/getSkin";
    }
}
