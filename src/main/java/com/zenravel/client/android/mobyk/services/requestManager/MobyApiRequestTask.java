package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Request to the platform API. The body of a 200 answer is JSON: an object, an array or a plain
 * value. An answer wrapped as {"response":{"result":X}} is unwrapped to X, so the same content is
 * accepted bare or in the envelope used by the local package files. The parsed value goes to
 * makeSuccess; a body that is not JSON goes to makeError as PARSE_ERROR.
 */
public abstract class MobyApiRequestTask extends RequestTask {

    private static final String TAG = "MobyApiRequestTask";

    public MobyApiRequestTask(Context context) {
        super(context);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (result != null) {
            Object value;
            try {
                value = new JSONTokener(result).nextValue();
                if (value instanceof JSONObject && ((JSONObject) value).has("response")) {
                    value = ((JSONObject) value).getJSONObject("response").opt("result");
                }
            } catch (JSONException e) {
                Log.e(TAG, "[onPostExecute] Failed to parse response of " + getMethod() + ": " + result, e);
                makeError(new RequestException(getMethod(), RequestTaskErrorType.PARSE_ERROR, getStatusCode(), e.getMessage(), e));
                return;
            }
            makeSuccess(value);

        } else if (getStatusCode() == 0 || getStatusCode() == HttpStatus.SC_OK) {
            // Any other status was already reported as CONNEXION_ERROR from doInBackground; here the
            // request failed without an answer (no network, unreadable body).
            makeError(new RequestException(getMethod(), RequestTaskErrorType.CONNEXION_ERROR, getStatusCode(), null));
        }
    }

    /**
     * Posts url-encoded form fields, given as name, value, name, value..., to url with the auth
     * token header. Fields with a null value are left out.
     */
    protected void executeFormPost(String url, String... fields) {
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i + 1 < fields.length; i += 2) {
                if (fields[i + 1] != null) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
                }
            }
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader(MobyKActivity.headerTokenKey, MobyKActivity.currentTokenAuth);
            httpPost.setEntity(new StringEntity(body.toString(), "UTF-8"));
            execute(httpPost);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "[executeFormPost] Failed to encode request " + getMethod(), e);
            makeError(new RequestException(getMethod(), RequestTaskErrorType.PARSE_ERROR, getStatusCode(), e.getMessage(), e));
        }
    }
}
