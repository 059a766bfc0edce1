package com.zenravel.plugin.drupal.vo;

import org.json.JSONObject;

/**
 * Result of a Drupal login: the session and the logged user. Built from the login answer
 * {"sessid", "session_name", "token", "user":{...}}, or from a session already flattened by the
 * authenticate task {"ssid", "ssname", "sstoken", "ssuseruid", ...}, which carries no user.
 */
public class DrupalAuthentication {

    private DrupalSession session;
    private DrupalUser user;

    public DrupalAuthentication(JSONObject json) {
        session = new DrupalSession();
        if (json.has("ssid")) {
            session.setSessionId(optString(json, "ssid"));
            session.setSessionName(optString(json, "ssname"));
            session.setToken(optString(json, "sstoken"));
            session.setUserUid(optString(json, "ssuseruid"));
        } else {
            session.setSessionId(optString(json, "sessid"));
            session.setSessionName(optString(json, "session_name"));
            session.setToken(optString(json, "token"));
        }
        JSONObject jsonUser = json.optJSONObject("user");
        if (jsonUser != null) {
            user = new DrupalUser(jsonUser);
            session.setUserUid(user.getUid());
        }
    }

    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public DrupalSession getSession() {
        return session;
    }

    public DrupalUser getUser() {
        return user;
    }
}
