package com.zenravel.plugin.form.models;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.utils.FontUtils;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.form.utils.PluginUtils;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.List;

/**
 * The "header" of a list's arguments: the section titles and the look of the section labels.
 * Titles are paths, one per section in order; colours are "#RRGGBB" or "#AARRGGBB"; paddings are
 * in design units.
 */
public class Header {

    @SerializedName("titles")
    private List<String> mTitles;

    @SerializedName("bgColor")
    private String mBackgroundColor;

    @SerializedName("textColor")
    private String mTextColor;

    @SerializedName("font")
    private String mFont;

    /**
     * Text size in sp; 14 (the TextView default) when not given.
     */
    @SerializedName("textSize")
    public float textSize = 14;

    @SerializedName("left")
    private int mLeft;

    @SerializedName("top")
    private int mTop;

    @SerializedName("right")
    private int mRight;

    @SerializedName("bottom")
    private int mBottom;

    /**
     * Title of the section at index, read from its path; "" when there is no title for that
     * index or the path gives nothing.
     */
    public String titleValue(int index, IContentAccessor accessor) {
        if (mTitles == null || index < 0 || index >= mTitles.size()) {
            return "";
        }
        String title = new PathParser(accessor).parseString(mTitles.get(index));
        return title != null ? title : "";
    }

    /**
     * Transparent when no colour is given.
     */
    public int getBackgroundColor() {
        return PluginUtils.isNullOrEmpty(mBackgroundColor) ? Color.TRANSPARENT : Color.parseColor(mBackgroundColor);
    }

    /**
     * Black when no colour is given.
     */
    public int getTextColor() {
        return PluginUtils.isNullOrEmpty(mTextColor) ? Color.BLACK : Color.parseColor(mTextColor);
    }

    /**
     * Null when no font is named, so the label keeps its typeface.
     */
    public Typeface getFont(Context context) {
        if (PluginUtils.isNullOrEmpty(mFont)) {
            return null;
        }
        return FontUtils.getFont(context, mFont);
    }

    public int left() {
        return mLeft;
    }

    public int top() {
        return mTop;
    }

    public int right() {
        return mRight;
    }

    public int bottom() {
        return mBottom;
    }
}
