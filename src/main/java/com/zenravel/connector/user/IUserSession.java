package com.zenravel.connector.user;

/**
 * Session of the logged-in user, handed to connectors so their calls can be made on the user's
 * behalf. getSettingsId names the connector settings (the site) the session belongs to.
 */
public interface IUserSession {

    String getSessionId();

    String getSessionName();

    String getToken();

    String getUserUid();

    Integer getSettingsId();

    Integer getAppId();
}
