package com.zenravel.client.android.mobyk.utils;

import android.content.Context;

import com.zenravel.client.android.mobyk.object.action.connector.ConnectorAction;
import com.zenravel.client.android.mobyk.object.action.connector.MappingArg;
import com.zenravel.client.android.mobyk.object.entity.MobytVo;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.user.IUserSession;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds what a connector call is given: the request parameters and the user cookie.
 */
public class RequestParamFactory {

    /**
     * Parameters of a connector search: the device language, the pagination token and each
     * argument of the action under its name, with its translated value.
     */
    public static RequestParam buildParams(Context context, ConnectorAction action, String tokenPaginate) {
        RequestParam param = new RequestParam();
        param.setLang(TranslateUtils.getCodeLanguage(context));
        param.setToken(tokenPaginate);
        if (action.getConnectorParams() != null && action.getConnectorParams().getArgs() != null) {
            for (MappingArg arg : action.getConnectorParams().getArgs()) {
                param.addArgument(arg.getArgument(), arg.getValueArgument() != null ? arg.getValueArgument().getTranslatedValue() : null);
            }
        }
        return param;
    }

    /**
     * Parameters of a collect: each field of the mobyt under its field id, e.g. the field
     * {"mobytField":{"@uid":12,"value":"x"}} gives the argument "12" = "x".
     */
    public static RequestParam buildParams(MobytVo mobyt) {
        RequestParam param = new RequestParam();
        JSONObject jsonMobyt = mobyt.getJSON().optJSONObject("mobyt");
        JSONArray fields = jsonMobyt != null ? jsonMobyt.optJSONArray("mobytFields") : null;
        if (fields != null) {
            for (int i = 0; i < fields.length(); i++) {
                JSONObject field = fields.optJSONObject(i) != null ? fields.optJSONObject(i).optJSONObject("mobytField") : null;
                if (field != null && !field.isNull("@uid")) {
                    param.addArgument(field.optString("@uid"), field.opt("value"));
                }
            }
        }
        return param;
    }

    /**
     * The session cookie of the logged user for the given host, or null without a session.
     */
    public static Cookie buildMurUserCookie(String host, IUserSession userSession) {
        if (userSession == null || userSession.getSessionName() == null) {
            return null;
        }
        BasicClientCookie cookie = new BasicClientCookie(userSession.getSessionName(), userSession.getSessionId());
        cookie.setDomain(host);
        cookie.setPath("/");
        return cookie;
    }
}
