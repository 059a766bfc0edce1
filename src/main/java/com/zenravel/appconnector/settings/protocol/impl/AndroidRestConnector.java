package com.zenravel.appconnector.settings.protocol.impl;

import android.content.Context;
import android.util.Log;

import com.zenravel.connector.enums.HTTPOperation;
import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.exception.DataException;
import com.zenravel.connector.http.HttpClientConnect;
import com.zenravel.connector.http.IHttpConnect;
import com.zenravel.connector.http.ResponseConnect;
import com.zenravel.connector.http.security.ISecurity;
import com.zenravel.connector.model.AbstractRestConnector;
import com.zenravel.connector.model.Parameter;
import com.zenravel.connector.model.protocol.IRestProtocolSetting;
import com.zenravel.connector.model.settings.ICommonSetting;
import com.zenravel.connector.model.security.AuthenticateSecurity;
import com.zenravel.connector.user.IUserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Runs a connector's REST call with Commons HttpClient. The URL is the protocol URL with its
 * "{argument}" parts replaced (URL-encoded, empty when the argument is missing). Each parameter of
 * the common settings is sent as a query, form or header value once its template is filled; a
 * template made of a single "{argument}" passes the argument as is, so a list gives repeated
 * values. A user session whose settings id is the connector's settingId adds its session cookie
 * and, for non-GET calls, its X-CSRF-Token. Answers other than 2xx fail with the HTTP status as
 * code; an unreachable host fails with 1001.
 */
public class AndroidRestConnector extends AbstractRestConnector {

    private static final String TAG = "AndroidRestConnector";

    private static final Pattern ARGUMENT = Pattern.compile("\\{([^{}]+)\\}");

    protected final Context context;

    public AndroidRestConnector(Context context) {
        this.context = context;
    }

    @Override
    public String call(HashMap<String, Object> args, IUserSession userSession) throws ConnectorException {
        IRestProtocolSetting protocol = (IRestProtocolSetting) config.getProtocol();
        ICommonSetting common = config.getCommon();
        String encoding = common.getEncoding() != null ? common.getEncoding() : "UTF-8";

        HashMap<String, Object> query = new HashMap<>();
        HashMap<String, Object> form = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        if (common.getParameters() != null) {
            for (Parameter parameter : common.getParameters()) {
                Object value = fillValue(parameter.getValue(), args);
                if (value == null) {
                    continue;
                }
                if (Parameter.TYPE_HEADER.equalsIgnoreCase(parameter.getType())) {
                    headers.put(parameter.getName(), value.toString());
                } else if (Parameter.TYPE_FORM.equalsIgnoreCase(parameter.getType())) {
                    form.put(parameter.getName(), toFormValue(value));
                } else {
                    query.put(parameter.getName(), value);
                }
            }
        }

        String url = appendQuery(fillUrl(protocol.getUrl(), args, encoding), query, encoding);
        HTTPOperation operation = HTTPOperation.valueOf(protocol.getMethod());

        if (userSession != null && userSession.getSessionName() != null && userSession.getSettingsId() != null
                && userSession.getSettingsId().equals(common.getSettingId())) {
            headers.put("Cookie", userSession.getSessionName() + "=" + userSession.getSessionId());
            if (operation != HTTPOperation.GET && userSession.getToken() != null) {
                headers.put("X-CSRF-Token", userSession.getToken());
            }
        }

        ISecurity security = null;
        if (protocol.getLogin() != null) {
            security = new AuthenticateSecurity(protocol.getLogin(), protocol.getPassword());
        }

        Log.d(TAG, "[call] " + operation + " " + url);

        IHttpConnect http = new HttpClientConnect();
        try {
            http.create(url, operation, security);
        } catch (DataException e) {
            throw new ConnectorException(-23001, "Failed to create request: " + url, e);
        }
        http.setEncoding(encoding);
        if (protocol.getTimeout() > 0) {
            http.setTimeout(protocol.getTimeout());
            http.setReadTimeout(protocol.getTimeout());
        }
        if (!headers.isEmpty()) {
            http.setParametersHeader(headers);
        }
        if (!form.isEmpty()) {
            http.setParametersForm(form);
        }

        ResponseConnect response = http.getResponse();
        int status = response.getStatus();
        if (status < 200 || status >= 300) {
            String message = response.getError() != null ? response.getError() : "HTTP error " + status + " for " + url;
            throw new ConnectorException(status, message);
        }
        return response.getResponse();
    }

    /**
     * Fills a parameter template. A template that is exactly "{name}" gives the argument itself;
     * otherwise each "{name}" is replaced by the argument's text. Null when the template is null
     * or names an argument that is missing or null.
     */
    protected Object fillValue(String template, Map<String, Object> args) {
        if (template == null) {
            return null;
        }
        Matcher matcher = ARGUMENT.matcher(template);
        if (matcher.matches()) {
            return args.get(matcher.group(1));
        }
        StringBuffer filled = new StringBuffer();
        matcher.reset();
        while (matcher.find()) {
            Object value = args.get(matcher.group(1));
            if (value == null) {
                return null;
            }
            matcher.appendReplacement(filled, Matcher.quoteReplacement(value.toString()));
        }
        matcher.appendTail(filled);
        return filled.toString();
    }

    /**
     * The form encoder takes strings, string lists and JSON arrays: list items become strings.
     */
    private Object toFormValue(Object value) {
        if (value instanceof List) {
            ArrayList<String> items = new ArrayList<>();
            for (Object item : (List<?>) value) {
                items.add(String.valueOf(item));
            }
            return items;
        }
        return value instanceof JSONArray ? value : value.toString();
    }

    protected String fillUrl(String template, Map<String, Object> args, String encoding) throws ConnectorException {
        Matcher matcher = ARGUMENT.matcher(template);
        StringBuffer filled = new StringBuffer();
        while (matcher.find()) {
            Object value = args.get(matcher.group(1));
            String text = value != null ? encode(value.toString(), encoding) : "";
            matcher.appendReplacement(filled, Matcher.quoteReplacement(text));
        }
        matcher.appendTail(filled);
        return filled.toString();
    }

    /**
     * Appends the query values to the URL, after any query it already has. Lists give one pair per
     * item: {"id": [1, 2]} gives "id=1&id=2".
     */
    protected String appendQuery(String url, Map<String, Object> query, String encoding) throws ConnectorException {
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    separator = appendPair(builder, separator, entry.getKey(), item, encoding);
                }
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    separator = appendPair(builder, separator, entry.getKey(), array.opt(i), encoding);
                }
            } else {
                separator = appendPair(builder, separator, entry.getKey(), value, encoding);
            }
        }
        return builder.toString();
    }

    private char appendPair(StringBuilder builder, char separator, String name, Object value, String encoding) throws ConnectorException {
        builder.append(separator).append(encode(name, encoding)).append('=')
                .append(value != null ? encode(value.toString(), encoding) : "");
        return '&';
    }

    private String encode(String text, String encoding) throws ConnectorException {
        try {
            return URLEncoder.encode(text, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new ConnectorException(-23001, "Unsupported encoding: " + encoding, e);
        }
    }
}
