package com.zenravel.client.android.mobyk.object.tracking;

import org.json.JSONObject;

/**
 * Tracking configuration (app/analytics/tracking.json): {"enabled": true, "maxPauseDuration": 600}.
 * Tracking is on unless disabled; a pause longer than maxPauseDuration seconds ends a session, by
 * default SessionTrackingVo.MAX_PAUSE_DURATION_SECONDS.
 */
public class TrackingConfVo {

    private boolean enabled;
    private int maxPauseDuration;

    public TrackingConfVo(JSONObject json) {
        enabled = json.optBoolean("enabled", true);
        maxPauseDuration = json.optInt("maxPauseDuration", SessionTrackingVo.MAX_PAUSE_DURATION_SECONDS);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMaxPauseDuration() {
        return maxPauseDuration;
    }
}
