package com.zenravel.client.android.mobyk.object.endpoint;

import org.json.JSONObject;

/**
 * The "shareConfig" object of the endpoint configuration, kept as read: no code of the engine
 * reads its content yet.
 */
public class ShareConfig {

    private final JSONObject json;

    public ShareConfig(JSONObject json) {
        this.json = json;
    }
}
