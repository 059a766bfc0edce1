package com.zenravel.connector.model.protocol;

import com.zenravel.connector.model.settings.IProtocolSetting;

/**
 * REST transport: the URL template ("{argument}" parts are replaced by the call arguments), the
 * HTTP method, the response data type ("json" or "xml"), the timeout in seconds (0 keeps the
 * default) and optional Basic authentication credentials.
 */
public interface IRestProtocolSetting extends IProtocolSetting {

    String getUrl();

    String getMethod();

    String getDataType();

    int getTimeout();

    String getLogin();

    String getPassword();
}
