package com.zenravel.client.android.mobyk.object;

import android.graphics.Color;

import com.zenravel.client.android.mobyk.utils.ColorUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-colour linear gradient used as a background. JSON form: {"startColor": "#RRGGBB",
 * "endColor": "#RRGGBB", "direction": "vertical"|"horizontal"}; both colours are required, the
 * direction defaults to vertical (start colour at the top). setAlpha replaces the alpha of both
 * colours.
 */
public class BGShadeVo {

    public static final String DIRECTION_VERTICAL = "vertical";
    public static final String DIRECTION_HORIZONTAL = "horizontal";

    private int startColor;
    private int endColor;
    private String direction;

    public BGShadeVo(JSONObject json) throws JSONException {
        startColor = Color.parseColor(json.getString("startColor"));
        endColor = Color.parseColor(json.getString("endColor"));
        direction = json.optString("direction", DIRECTION_VERTICAL);
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public boolean isHorizontal() {
        return DIRECTION_HORIZONTAL.equals(direction);
    }

    /**
     * Alpha on the 0..255 scale, applied to both colours.
     */
    public void setAlpha(int alpha) {
        startColor = Color.argb(alpha, Color.red(startColor), Color.green(startColor), Color.blue(startColor));
        endColor = Color.argb(alpha, Color.red(endColor), Color.green(endColor), Color.blue(endColor));
    }

    /**
     * The JSON form read by the constructor, with the current colours.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("startColor", ColorUtils.getHexColor(startColor));
            json.put("endColor", ColorUtils.getHexColor(endColor));
            json.put("direction", direction);
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number, neither can happen here
            throw new IllegalStateException(e);
        }
        return json;
    }
}
