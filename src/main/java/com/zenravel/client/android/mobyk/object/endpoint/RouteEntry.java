package com.zenravel.client.android.mobyk.object.endpoint;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A route of the app: the links matching its pattern run its scripts.
 * JSON: {"uid": "product", "host": "web", "pattern": "product/{id}",
 * "params": {"context/productId": "url[@url]/id", "context/ref": "url[@get]/ref"},
 * "scripts": [macroScript...]}.
 * "host" (a host uid) is optional: without it the route matches any host. "params" (optional) maps a
 * context variable path to the link parameter stored in it before the scripts run: "url[@url]/id"
 * is the "{id}" segment of the pattern, "url[@get]/ref" the query parameter "ref".
 */
public class RouteEntry {

    private String uid;
    private String hostUid;
    private String pattern;
    private Map<String, String> params = new LinkedHashMap<String, String>();
    private List<MacroScriptVo> scripts = new ArrayList<MacroScriptVo>();

    public RouteEntry(JSONObject json) throws JSONException {
        uid = json.getString("uid");
        pattern = json.getString("pattern");
        hostUid = json.isNull("host") ? null : json.getString("host");
        if (!json.isNull("params")) {
            JSONObject jsonParams = json.getJSONObject("params");
            Iterator<String> keys = jsonParams.keys();
            while (keys.hasNext()) {
                String variablePath = keys.next();
                params.put(variablePath, jsonParams.getString(variablePath));
            }
        }
        if (!json.isNull("scripts")) {
            try {
                scripts = MacroScriptVo.generateTriggetEventList(json.getJSONArray("scripts"));
            } catch (MobyKException e) {
                throw new JSONException("Bad scripts in route " + uid + ": " + e.getMessage());
            }
        }
    }

    public String getUid() {
        return uid;
    }

    public String getHostUid() {
        return hostUid;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * Context variable path -> link parameter binding.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public List<MacroScriptVo> getScripts() {
        return scripts;
    }
}
