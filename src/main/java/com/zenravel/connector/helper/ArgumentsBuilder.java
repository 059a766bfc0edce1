package com.zenravel.connector.helper;

import android.content.Context;

import com.zenravel.connector.model.ArgumentValue;
import com.zenravel.connector.model.RequestParam;
import com.zenravel.connector.model.protocol.ConnectorFieldUniversel;
import com.zenravel.connector.model.settings.IConnectorSetting;
import com.zenravel.connector.model.settings.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Gathers the arguments of one connector call. Later sources override earlier ones under the same
 * name: settings arguments, then request arguments and the pagination token, then the universal
 * fields (start, max, lang); the custom delegate has the last word.
 */
public class ArgumentsBuilder {

    private RequestParam parameters;
    private Settings settings;
    private IConnectorSetting config;
    private HashMap<String, Object> universalFields;
    private ICustomDelegate customDelegate;

    public void setParameters(RequestParam parameters) {
        this.parameters = parameters;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setConfig(IConnectorSetting config) {
        this.config = config;
    }

    public void setUniversalFields(HashMap<String, Object> universalFields) {
        this.universalFields = universalFields;
    }

    public void setCustomDelegate(ICustomDelegate customDelegate) {
        this.customDelegate = customDelegate;
    }

    public HashMap<String, Object> build(Context context) {
        HashMap<String, Object> args = new HashMap<>();

        if (settings != null) {
            for (ArgumentValue argument : settings.getArguments()) {
                args.put(argument.getName(), argument.getValue());
            }
        }

        if (parameters != null) {
            for (ArgumentValue argument : parameters.getArguments()) {
                args.put(argument.getName(), argument.getValue());
            }
            // An empty token is the first page: no token is sent.
            if (parameters.getToken() != null && parameters.getToken().length() > 0) {
                args.put(ConnectorFieldUniversel.TOKEN.getValue(), parameters.getToken());
            }
        }

        if (universalFields != null) {
            for (Map.Entry<String, Object> field : universalFields.entrySet()) {
                args.put(field.getKey(), field.getValue());
            }
        }

        if (customDelegate != null) {
            HashMap<String, Object> custom = customDelegate.updateArguments(context, config.getCommon().getUid(), args);
            if (custom != null) {
                args = custom;
            }
        }
        return args;
    }
}
