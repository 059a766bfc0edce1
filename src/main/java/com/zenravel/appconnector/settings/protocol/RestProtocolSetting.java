package com.zenravel.appconnector.settings.protocol;

import com.zenravel.connector.model.protocol.IRestProtocolSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * REST protocol of a connector profile:
 * {"name": "REST", "url": "https://host/items?page={start}", "method": "GET", "dataType": "json",
 *  "timeout": 10, "login": "...", "password": "..."}.
 * url and dataType are required; method defaults to GET; timeout (seconds) to 0, the client
 * default; login and password are optional (Basic authentication).
 */
public class RestProtocolSetting implements IRestProtocolSetting {

    private final String name;
    private final String url;
    private final String method;
    private final String dataType;
    private final int timeout;
    private final String login;
    private final String password;

    public RestProtocolSetting(JSONObject json) throws JSONException {
        this.name = json.optString("name", "REST");
        this.url = json.getString("url");
        this.method = json.optString("method", "GET").toUpperCase();
        this.dataType = json.getString("dataType");
        this.timeout = json.optInt("timeout", 0);
        this.login = json.isNull("login") ? null : json.getString("login");
        this.password = json.isNull("password") ? null : json.getString("password");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getDataType() {
        return dataType;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public String getLogin() {
        return login;
    }

    @Override
    public String getPassword() {
        return password;
    }
}
