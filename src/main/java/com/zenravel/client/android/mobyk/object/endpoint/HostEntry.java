package com.zenravel.client.android.mobyk.object.endpoint;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A host the app answers for. JSON: {"uid": "web", "scheme": "https", "host": "www.example.com"};
 * "scheme" and "host" are optional, a missing one matches any value (a custom scheme entry usually
 * gives only the scheme).
 */
public class HostEntry {

    private String uid;
    private String scheme;
    private String host;

    public HostEntry(JSONObject json) throws JSONException {
        uid = json.getString("uid");
        scheme = json.isNull("scheme") ? null : json.getString("scheme");
        host = json.isNull("host") ? null : json.getString("host");
    }

    public String getUid() {
        return uid;
    }

    /**
     * True when the scheme and host of uri match this entry (case ignored).
     */
    public boolean matches(Uri uri) {
        return (scheme == null || scheme.equalsIgnoreCase(uri.getScheme()))
                && (host == null || host.equalsIgnoreCase(uri.getHost()));
    }
}
