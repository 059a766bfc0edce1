package com.zenravel.plugin.form.models;

import com.google.gson.annotations.SerializedName;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.form.utils.PluginUtils;
import com.zenravel.plugin.path.parser.PathParser;

/**
 * The "validator" object of a ChildProperty: how many rows of a list may or must be selected.
 * Each value is either a number ("3" or 3) or a path read through the content accessor
 * ("context/custom_manage_attributes_1_max").
 */
public class ChildPropertyValidator {

    /**
     * Same defaults as a ChildProperty without validator.
     */
    private static final int DEFAULT_MAX_ITEM_SELECTED = 1;
    private static final int DEFAULT_MIN_ITEM_SELECTED = 0;

    @SerializedName("maxItemSelected")
    private String mMaxItemSelected;

    @SerializedName("minItemSelected")
    private String mMinItemSelected;

    @SerializedName("notValidMaxItemMessage")
    private String mNotValidMaxItemMessage;

    public int getMaxItemSelected(IContentAccessor accessor) {
        return intValue(mMaxItemSelected, DEFAULT_MAX_ITEM_SELECTED, accessor);
    }

    public int getMinItemSelected(IContentAccessor accessor) {
        return intValue(mMinItemSelected, DEFAULT_MIN_ITEM_SELECTED, accessor);
    }

    /**
     * The message found at the path, or null when there is none.
     */
    public String getNotValidMaxItemMessage(IContentAccessor accessor) {
        if (PluginUtils.isNullOrEmpty(mNotValidMaxItemMessage)) {
            return null;
        }
        return new PathParser(accessor).parseString(mNotValidMaxItemMessage);
    }

    /**
     * An absent value gives the default; a path that resolves to nothing gives 0.
     */
    private int intValue(String value, int defaultValue, IContentAccessor accessor) {
        if (PluginUtils.isNullOrEmpty(value)) {
            return defaultValue;
        }
        if (PluginUtils.isNumeric(value)) {
            return Integer.parseInt(value);
        }
        return new PathParser(accessor).parseInt(value);
    }
}
