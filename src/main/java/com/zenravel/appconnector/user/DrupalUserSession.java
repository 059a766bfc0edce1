/*
 * Adapts a DrupalSession to IUserSession. The session id, name, token and user uid are read from
 * the wrapped session on every call, so later changes to that object show through, while the
 * settings id and app id are fixed at construction.
 */
package com.zenravel.appconnector.user;

import com.zenravel.connector.user.IUserSession;
import com.zenravel.plugin.drupal.vo.DrupalSession;

/**
 * Session of a user logged in to a Drupal site, for the connectors using the same settings id.
 */
public class DrupalUserSession implements IUserSession {

    private final DrupalSession session;
    /**
     * Boxed from int arguments, so getSettingsId and getAppId never return null.
     */
    private final Integer settingsId;
    private final Integer appId;

    public DrupalUserSession(DrupalSession session, int settingsId, int appId) {
        this.session = session;
        this.settingsId = settingsId;
        this.appId = appId;
    }

    public DrupalSession getSession() {
        return session;
    }

    @Override
    public String getSessionId() {
        return session.getSessionId();
    }

    @Override
    public String getSessionName() {
        return session.getSessionName();
    }

    @Override
    public String getToken() {
        return session.getToken();
    }

    @Override
    public String getUserUid() {
        return session.getUserUid();
    }

    @Override
    public Integer getSettingsId() {
        return settingsId;
    }

    @Override
    public Integer getAppId() {
        return appId;
    }
}
