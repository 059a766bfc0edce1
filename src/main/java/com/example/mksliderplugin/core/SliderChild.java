package com.example.mksliderplugin.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of one slider, read from the JSON its label path gives: the child module drawing the
 * cells ("viewUid"), the cell size and spacing in design units, the orientation, the context
 * variable listing the entities, and where a tap puts the entity and which event it publishes.
 */
public class SliderChild {

    public String viewUid;
    public double childWidth = 0.0, childHeight = 0.0;
    public double headerSection = 0.0, minimumLineSpacing = 0.0;
    public double cellCornerRadius = 0.0;
    public boolean isVertical = false;
    public String contextVariable;
    public String selectedItem;
    public String dispatchEvent;

    /**
     * "viewUid" is required (JSONException without it); any other key left out keeps its default.
     */
    public static SliderChild parseSliderChildFromJSON(JSONObject json) throws JSONException {
        SliderChild sliderChild = new SliderChild();
        sliderChild.viewUid = json.getString("viewUid");
        sliderChild.childWidth = json.optDouble("childWidth", 0.0);
        sliderChild.childHeight = json.optDouble("childHeight", 0.0);
        sliderChild.headerSection = json.optDouble("headerSection", 0.0);
        sliderChild.minimumLineSpacing = json.optDouble("minimumLineSpacing", 0.0);
        sliderChild.cellCornerRadius = json.optDouble("cellCornerRadius", 0.0);
        sliderChild.isVertical = json.optBoolean("isVertical", false);
        sliderChild.contextVariable = json.optString("contextVariable", null);
        sliderChild.selectedItem = json.optString("selectedItem", null);
        sliderChild.dispatchEvent = json.optString("dispatchEvent", null);
        return sliderChild;
    }
}
