package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.enums.CustomType;
import com.zenravel.client.android.mobyk.enums.ServiceType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom classes and settings of the application, read by loadAllCustom from the asset
 * app/config/custom.json (optional):
 * <pre>
 * {"views":    {"module": {"uidOrCustomClass": "class"}, "element": {...}, "command": {...}, "action": {...}},
 *  "vos":      {same sections: value-object classes},
 *  "adapters": {same sections: list adapter classes},
 *  "commands": {same sections: command classes},
 *  "services": {"media": "class", "collect": "class", "mur": "class"},
 *  "connectorControllers": {"serviceType": "class"},
 *  "restController": "class",
 *  "customContext": {"name": "class"},
 *  "customConnectorFields": [{"name": "class", "field": 12}],
 *  "customSettings": {"argumentName": value}}
 * </pre>
 * Every lookup returns null when nothing is configured.
 */
public class CustomProperties {

    private static final String TAG = "CustomProperties";
    public static final String CUSTOM_PATH = "app/config/custom.json";

    private static CustomProperties sInstance;

    private JSONObject mCustom = new JSONObject();

    private CustomProperties() {
    }

    public static synchronized CustomProperties getInstance() {
        if (sInstance == null) {
            sInstance = new CustomProperties();
        }
        return sInstance;
    }

    /**
     * Reads the custom class file. Without it, or with bad JSON, nothing is customised.
     */
    public void loadAllCustom(Context context) {
        JSONObject custom = new JSONObject();
        String content = AssetReaderUtil.getContentOfFile(context, CUSTOM_PATH);
        if (content != null) {
            try {
                custom = new JSONObject(content);
            } catch (JSONException e) {
                Log.e(TAG, "[loadAllCustom] bad json in " + CUSTOM_PATH, e);
            }
        }
        mCustom = custom;
    }

    private String getClassName(String section, CustomType type, String key) {
        JSONObject classes = JsonUtil.getItem(JsonUtil.getItem(mCustom, section), type.getKey());
        return key != null ? JsonUtil.getString(classes, key) : null;
    }

    public String getViewClassName(CustomType type, String key) {
        return getClassName("views", type, key);
    }

    public String getVoClassName(CustomType type, String key) {
        return getClassName("vos", type, key);
    }

    public String getAdapterClassName(CustomType type, String key) {
        return getClassName("adapters", type, key);
    }

    public String getCommandClassName(CustomType type, String key) {
        return getClassName("commands", type, key);
    }

    public String getService(ServiceType type) {
        return JsonUtil.getString(JsonUtil.getItem(mCustom, "services"), type.getKey());
    }

    public String getConnectorController(String serviceType) {
        return serviceType != null ? JsonUtil.getString(JsonUtil.getItem(mCustom, "connectorControllers"), serviceType) : null;
    }

    public String getRestController() {
        return JsonUtil.getString(mCustom, "restController");
    }

    public JSONObject getCustomContext() {
        return JsonUtil.getItem(mCustom, "customContext");
    }

    public JSONArray getCustomConnectorFields() {
        return mCustom.optJSONArray("customConnectorFields");
    }

    public JSONObject getCustomSettings() {
        return JsonUtil.getItem(mCustom, "customSettings");
    }
}
