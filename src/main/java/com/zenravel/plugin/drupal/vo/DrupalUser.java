package com.zenravel.plugin.drupal.vo;

import org.json.JSONObject;

/**
 * A Drupal user as the user service returns it ({uid, name, mail, ...} plus the profile fields).
 * The whole JSON is kept, since the profile fields are mapped to a mobyt from it.
 */
public class DrupalUser {

    private final JSONObject json;

    public DrupalUser(JSONObject json) {
        this.json = json;
    }

    /**
     * The uid as text, whether the server sends it as a number or a string; null when absent.
     */
    public String getUid() {
        return json.isNull("uid") ? null : json.optString("uid");
    }

    public String getMail() {
        return json.isNull("mail") ? null : json.optString("mail");
    }

    /**
     * The user under a "user" key, the entity the Drupal mapping family reads ("user/mail"...).
     */
    public JSONObject toJson() {
        JSONObject wrapped = new JSONObject();
        try {
            wrapped.put("user", json);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return wrapped;
    }
}
