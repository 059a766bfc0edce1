package com.zenravel.plugin.drupal.vo;

/**
 * A Drupal session: the cookie name and value (session_name=sessid), the CSRF token sent with
 * state-changing requests, and the uid of its user.
 */
public class DrupalSession {

    private String sessionId;
    private String sessionName;
    private String token;
    private String userUid;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }
}
