package com.zenravel.plugin.drupal.vo;

import org.json.JSONObject;

/**
 * Answer of the push service to a token registration or removal: {"success":1, "message":"..."}.
 */
public class DrupalPushResponse {

    private boolean success;
    private String message;

    public DrupalPushResponse(JSONObject json) {
        success = json.optInt("success", 0) == 1 || json.optBoolean("success", false);
        message = json.isNull("message") ? null : json.optString("message");
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
