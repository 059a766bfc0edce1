/*
 * Holds a font's name, color and size, read from a JSON object that is kept in mJson. Setters
 * change only the fields. resetValues reads the JSON again, and getMyFont turns the name into a
 * Typeface through FontUtils.
 */
package com.zenravel.client.android.mobyk.object.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.zenravel.client.android.mobyk.utils.FontUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FontVo
{
    protected JSONObject mJson; //Backup object

    String mName;
    Integer mColor;
    Integer mSize;

    /**
     * An instance built this way has a null mJson, so resetValues must not be called on it.
     */
    public FontVo()
    {

    }

    public FontVo(JSONObject json) throws JSONException
    {
        mJson = json;
        resetValues();
    }

    public void resetValues() throws JSONException
    {
        // "size" is required, because getInt throws JSONException when it is absent. A size of 0
        // is replaced by 14.
        mSize = mJson.getInt("size");

        if (mSize == 0)
            mSize = 14;

        // A null or absent name or color leaves the current field as it is, so a value set through
        // setName or setColor survives a reset.
        if (!mJson.isNull("name"))
            mName = mJson.getString("name");

        if (!mJson.isNull("color"))
            mColor = Color.parseColor(mJson.getString("color"));
    }

    public String getName()
    {
        return mName;
    }

    public void setName(final String mName)
    {
        this.mName = mName;
    }

    public Integer getColor()
    {
        return mColor;
    }

    public void setColor(final Integer mColor)
    {
        this.mColor = mColor;
    }

    public Integer getSize()
    {
        return mSize;
    }

    public void setSize(Integer mSize)
    {
        this.mSize = mSize;
    }

    public Typeface getMyFont(Context ctx)
    {
        // Without a name this returns null, so callers fall back to their own default font.
        return (mName != null) ? FontUtils.getFont(ctx, mName) : null;
    }
}
