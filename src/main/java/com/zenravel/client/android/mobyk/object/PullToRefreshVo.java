package com.zenravel.client.android.mobyk.object;

import org.json.JSONObject;

/**
 * Pull to refresh settings of a body module, read from its "pullToRefresh" object:
 * {"enabled": true}. A missing "enabled" means off.
 */
public class PullToRefreshVo {

    private final boolean enabled;

    public PullToRefreshVo(JSONObject json) {
        enabled = json.optBoolean("enabled", false);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
