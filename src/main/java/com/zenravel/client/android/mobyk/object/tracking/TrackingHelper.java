package com.zenravel.client.android.mobyk.object.tracking;

import com.zenravel.client.android.mobyk.object.tracking.event.TrackerVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the tracker declarations: {"trackers": [{"type": "...", "id": "..."}, ...]}.
 */
public class TrackingHelper {

    /**
     * A missing "trackers" array gives an empty list; a malformed tracker throws.
     */
    public static List<TrackerVo> parseJsonTrackers(JSONObject json) throws JSONException {
        List<TrackerVo> trackers = new ArrayList<>();
        JSONArray array = json.optJSONArray("trackers");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                trackers.add(new TrackerVo(array.getJSONObject(i)));
            }
        }
        return trackers;
    }
}
