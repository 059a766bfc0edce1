/*
 * Sends an autocomplete search to the API and passes the returned JSON array to the delegate.
 * getAutoCompleteList builds the URL with the app id, sets JSON and auth-token headers, writes a
 * small JSON body and hands the POST to the inherited execute. makeSuccess overrides the
 * base-class hook that receives the parsed response object and extracts its "value" array.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteRequestManager extends MobyApiRequestTask {

    private static final String TAG = "AutoCompleteRequestMgr";

    public AutoCompleteRequestManager(Context context) {
        super(context);
    }

    public void getAutoCompleteList(int appId, int fieldId, String str) {
        try {
            StringBuilder urlBuilder = new StringBuilder(RequestTask.getApiUrl(getContext()));

            urlBuilder.append("search/autocomplete");
            urlBuilder.append("?appId=" + appId);

            String url = urlBuilder.toString();
            HttpPost httpPost = new HttpPost(url);

            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setHeader(MobyKActivity.headerTokenKey, MobyKActivity.currentTokenAuth);

            StringBuilder paramsBuilder = new StringBuilder();
            paramsBuilder.append("{\"Autocomplete\": ");
            paramsBuilder.append("{\"field\":").append(fieldId).append(",");
            // JSONObject.quote escapes quotes and backslashes so user text cannot break the body;
            // String.valueOf turns a null str into the keyword "null" instead of failing.
            paramsBuilder.append("\"keyword\":").append(JSONObject.quote(String.valueOf(str))).append(",");
            // At most 10 suggestions are asked for; for fieldId 5 and str abc the body is
            // {"Autocomplete": {"field":5,"keyword":"abc","max":10}}.
            paramsBuilder.append("\"max\":10}}");

            StringEntity params = new StringEntity(paramsBuilder.toString(), "UTF-8");
            httpPost.setEntity(params);

            execute(httpPost);
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            Log.e(TAG, "[getAutoCompleteList] Failed to get auto complete, appId: " + appId +", fieldId: " + fieldId + ", str: " + str, e);
        }
    }

    @Override
    protected void makeSuccess(Object obj) {
        // Without a delegate the response is discarded unparsed.
        if(delegate != null)
        {
            try {
                // The cast assumes a JSONObject; a missing or non-array "value" throws
                // JSONException, which is reported as PARSE_ERROR below.
                JSONArray array = ((JSONObject) obj).getJSONArray("value");
                delegate.receiveResult("search/autocomplete", array);

            } catch (JSONException e) {
                Log.e(TAG, "[makeSuccess] Failed to get value on obj : " + obj);
                makeError(new RequestException("search/autocomplete", RequestTask.RequestTaskErrorType.PARSE_ERROR, getStatusCode(), null));
            }

        }

    }

    @Override
    public String getMethod() {
        return "search/autocomplete";
    }
}
