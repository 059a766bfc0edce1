package com.zenravel.plugin.drupal.vo;

import org.json.JSONObject;

/**
 * Answer of user_pass_reset: the one-time login it opens (same keys as a login answer) and the
 * "pass_reset_token" that allows the following password change.
 */
public class DrupalUpdatePasswordToken {

    public DrupalAuthentication auth;
    private String token;

    public DrupalUpdatePasswordToken(JSONObject json) {
        auth = new DrupalAuthentication(json);
        token = json.isNull("pass_reset_token") ? null : json.optString("pass_reset_token");
    }

    public String getToken() {
        return token;
    }
}
