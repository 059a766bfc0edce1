package com.zenravel.connector.model;

import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.helper.ICustomDelegate;
import com.zenravel.connector.model.settings.IConnectorSetting;
import com.zenravel.connector.model.settings.Settings;
import com.zenravel.connector.user.IUserSession;

import java.util.HashMap;

/**
 * A REST connector configured with a connector profile and its settings; call() runs the HTTP
 * call for the given arguments and returns the raw response content.
 */
public abstract class AbstractRestConnector {

    protected IConnectorSetting config;
    protected Settings settings;
    protected ICustomDelegate customDelegate;

    public void setConfig(IConnectorSetting config, Settings settings) {
        this.config = config;
        this.settings = settings;
    }

    public IConnectorSetting getConfig() {
        return config;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setCustomDelegate(ICustomDelegate customDelegate) {
        this.customDelegate = customDelegate;
    }

    public abstract String call(HashMap<String, Object> args, IUserSession userSession) throws ConnectorException;
}
