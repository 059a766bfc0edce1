package com.zenravel.plugin.form.models;

import com.google.gson.annotations.SerializedName;

/**
 * One "components" entry of a ChildProperty: the tag of the element to fill and the path of the
 * value it shows.
 */
public class ChildComponent {

    @SerializedName("tag")
    private String mTag;

    @SerializedName("valuePath")
    private String mValuePath;

    public String getTag() {
        return mTag;
    }

    public String getValuePath() {
        return mValuePath;
    }
}
