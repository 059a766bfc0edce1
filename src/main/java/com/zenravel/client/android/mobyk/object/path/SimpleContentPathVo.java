package com.zenravel.client.android.mobyk.object.path;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One path of a {@link ContentPathVo} with its optional formats.
 * JSON: {"identifier": "a", "path": "./#12", "dateFormat": "dd/MM/yyyy", "numberFormat": "#0.00",
 * "localisationFormat": "distance", "textFormat": "uppercase"}; only "path" is required.
 * "identifier" names the "{a}" placeholder of the parent pattern.
 */
public class SimpleContentPathVo {

    private String identifier;
    private String path;
    private String contentDateFormat;
    private String numberFormat;
    private String localisationFormat;
    private String textFormat;

    public SimpleContentPathVo(String path) {
        this.path = path;
    }

    public SimpleContentPathVo(JSONObject json) throws JSONException {
        path = json.getString("path");
        identifier = getOptString(json, "identifier");
        contentDateFormat = getOptString(json, "dateFormat");
        numberFormat = getOptString(json, "numberFormat");
        localisationFormat = getOptString(json, "localisationFormat");
        textFormat = getOptString(json, "textFormat");
    }

    private static String getOptString(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getString(key);
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getPath() {
        return path;
    }

    public String getContentDateFormat() {
        return contentDateFormat;
    }

    public String getNumberFormat() {
        return numberFormat;
    }

    public String getLocalisationFormat() {
        return localisationFormat;
    }

    public String getTextFormat() {
        return textFormat;
    }
}
