/*
 * Posts user feedback (email, device, message, version) as a URL-encoded form to the contact
 * endpoint and interprets the reply. feedback builds the body and calls the inherited execute. The
 * overridden onPostExecute expects a JSON object with a boolean "Boolean" member and routes to
 * makeSuccess or makeError.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.FeedbackVo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportABugTask extends MobyApiRequestTask {

    private static final String TAG = "ReportABugTask";

    public ReportABugTask(Context context) {
        super(context);
    }



    public void feedback(FeedbackVo feedback) {

        StringBuilder urlBuilder = new StringBuilder(RequestTask.getApiUrl(getContext()));

        urlBuilder.append(getMethod());

        String url = urlBuilder.toString();
        // Each value is encoded separately, so a message "a&b c" becomes "a%26b+c"; a null field
        // is sent as "null" because String.valueOf runs first.
        String params = String.format("email=%s&device=%s&description=%s&version=%s", encodeParam(feedback.getEmail()), encodeParam(feedback.getDevice()), encodeParam(feedback.getMessage()), encodeParam(feedback.getVersion()));

        HttpPost httpPost = new HttpPost(url);


        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        // Unlike the other tasks, no auth-token header is set.
        httpPost.setHeader("Accept", "application/json");

        try {
            StringEntity paramsEntity = new StringEntity(params, "UTF-8");
            httpPost.setEntity(paramsEntity);
            execute(httpPost);
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            Log.e(TAG, "[feedback] Failed to post feedback : " + feedback, e);
        }

    }

    // Form values must be url-encoded so that '&', '=' or '+' in user text survive
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the Java platform, so this unencoded fallback is not
            // expected to run.
            return String.valueOf(value);
        }
    }

    /**
     * A null result or "Boolean":false gives INTERNAL_ERROR with the status code; invalid JSON or
     * a missing member gives PARSE_ERROR with status -1; {"Boolean":true} goes to makeSuccess with
     * the parsed object.
     */
    @Override
    protected void onPostExecute(String result) {
        //  {"Boolean":true}
        if(result != null){
            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.getBoolean("Boolean");
                if(success)
                    makeSuccess(jsonObject);
                else
                    makeError(new RequestException(getMethod(), RequestTask.RequestTaskErrorType.INTERNAL_ERROR, getStatusCode(), null));
            } catch (JSONException e) {
                Log.e(TAG, "[onPostExecute] Failed to build result : " + result, e );
                makeError(new RequestException(getMethod(), RequestTask.RequestTaskErrorType.PARSE_ERROR, -1, null));
            }
        }else{
            makeError(new RequestException(getMethod(), RequestTask.RequestTaskErrorType.INTERNAL_ERROR, getStatusCode(), null));
        }
    }

    @Override
    public String getMethod() {
        return "contact/incident";
    }
}
