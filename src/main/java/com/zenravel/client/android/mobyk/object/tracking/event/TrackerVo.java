package com.zenravel.client.android.mobyk.object.tracking.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics tracker declared in app/analytics/trackers.json: {"type": "...", "id": "..."}.
 */
public class TrackerVo {

    private String type;
    private String id;

    /**
     * Both keys are required.
     */
    public TrackerVo(JSONObject json) throws JSONException {
        type = json.getString("type");
        id = json.getString("id");
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
