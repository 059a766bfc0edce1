/*
 * Wraps a button element's parsed JSON, reports its type as BUTTON, and reads from the element's
 * typeName sub-object whether its text is enabled.
 */
package com.zenravel.client.android.mobyk.object.elements;

import android.util.Log;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonElementVo extends ElementVo
{
    private static final String TAG = "ButtonElementVo";

    public ButtonElementVo(JSONObject element) throws MobyKException
    {
        super(element);
    }

    public ElementType getType()
    {
        return ElementType.BUTTON;
    }

    public boolean titleIsEnabled()
    {
        boolean valid = false;
        try
        {
            // A missing "textEnabled" key or a non-boolean value throws JSONException, which is
            // logged, so the method returns false.
            if (elementJSON.getJSONObject(typeName).getBoolean("textEnabled"))
                valid = true;
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[titleIsEnabled] failed to get textEnabled", e);
        }

        return valid;
    }
}
