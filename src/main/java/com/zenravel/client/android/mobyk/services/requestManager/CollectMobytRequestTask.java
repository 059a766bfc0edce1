package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.entity.MobytVo;
import com.zenravel.client.android.mobyk.utils.RequestParamFactory;
import com.zenravel.connector.user.IUserSession;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a mobyt filled by the user to the platform (collect). The connector variants override
 * collectMobyt to send it through a connector instead. The result goes to the delegate as
 * "collect/send".
 */
public class CollectMobytRequestTask extends MobyApiRequestTask {

    private static final String TAG = "CollectMobytRequestTask";

    /**
     * Session of the logged user, null when nobody is logged; sent as a cookie.
     */
    protected IUserSession userSession;

    public CollectMobytRequestTask(Context context, IUserSession session) {
        super(context);
        this.userSession = session;
    }

    /**
     * POSTs the mobyt JSON to {api}collect/send?appId&famId[&connectorUid]. The family id and, when
     * given, the email as user uid are written into the mobyt first.
     */
    public void collectMobyt(IMobyContext context, int appId, int famId, String email, MobytVo mobyt, String connectorUid) {
        JSONObject json = mobyt.getJSON();
        try {
            json.getJSONObject("mobyt").put("@famId", famId);
            if (email != null) {
                json.getJSONObject("mobyt").put("@userUid", email);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[collectMobyt] Failed to complete mobyt, appId: " + appId + ", famId: " + famId, e);
        }

        String url = getApiUrl(getContext()) + getMethod() + "?appId=" + appId + "&famId=" + famId;
        if (connectorUid != null) {
            url += "&connectorUid=" + connectorUid;
        }
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Content-Type", "application/json");
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader(MobyKActivity.headerTokenKey, MobyKActivity.currentTokenAuth);
        cookieAddInRequest = RequestParamFactory.buildMurUserCookie(httpPost.getURI().getHost(), userSession);
        httpPost.setEntity(new StringEntity(json.toString(), "UTF-8"));
        execute(httpPost);
    }

    @Override
    public String getMethod() {
        return COLLECT_MOBYT_METHOD;
    }
}
