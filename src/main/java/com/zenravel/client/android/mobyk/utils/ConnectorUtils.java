package com.zenravel.client.android.mobyk.utils;

import android.content.Context;

import com.zenravel.appconnector.mobyt.customiser.IMobytCustomiser;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.action.connector.ConnectorAction;
import com.zenravel.client.android.mobyk.object.action.connector.MappingArg;
import com.zenravel.parser.builder.ICustomParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connector helpers shared by the request tasks.
 */
public class ConnectorUtils {

    /**
     * The custom field parsers declared by the application, keyed by field id.
     */
    public static HashMap<Integer, ICustomParser> loadCustomParser(Context context) {
        return ComponentFactory.getInstance().loadCustomParser();
    }

    /**
     * The mobyt customiser declared by the application, or null.
     */
    public static IMobytCustomiser loadMobytCustomiser(Context context) {
        return ComponentFactory.getInstance().loadMobytCustomiser();
    }

    /**
     * Body of a connector search run by the server:
     * {"connectorUid": uid, "args": [{"name": n, "value": v}, ...], "token": next page token,
     * "lang": code}. A null token or value is left out.
     */
    public static JSONObject buildConnectorJson(ConnectorAction action, String tokenPaginate, String lang) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("connectorUid", action.getConnectorUid());
        JSONArray args = new JSONArray();
        if (action.getConnectorParams() != null && action.getConnectorParams().getArgs() != null) {
            for (MappingArg arg : action.getConnectorParams().getArgs()) {
                JSONObject jsonArg = new JSONObject();
                jsonArg.put("name", arg.getArgument());
                if (arg.getValueArgument() != null) {
                    jsonArg.putOpt("value", arg.getValueArgument().getTranslatedValue());
                }
                args.put(jsonArg);
            }
        }
        json.put("args", args);
        json.putOpt("token", tokenPaginate);
        json.putOpt("lang", lang);
        return json;
    }
}
