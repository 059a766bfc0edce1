/*
 * Builds an image element from JSON. When no value path is set, it uses the label path as the
 * value path, and it reads an optional requiredMessagePath from the typeName sub-object. JSON
 * errors are wrapped in MobyKException.
 */
package com.zenravel.client.android.mobyk.object.elements;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageElementVo extends ElementVo
{
    protected ContentPathVo requiredMessagePath = null;

    public ImageElementVo(JSONObject element) throws MobyKException
    {
        super(element);

        try
        {
            // Both paths are inherited and set by the superclass constructor. An existing value
            // path is never replaced.
            if (valuePath == null && labelPath != null)
                valuePath = labelPath;

            // If the typeName object is missing, getJSONObject throws, and the catch turns that
            // into MobyKException.
            if (element.getJSONObject(typeName).has("requiredMessagePath"))
                requiredMessagePath = new ContentPathVo(element.getJSONObject(typeName).getJSONObject("requiredMessagePath"));
        }
        catch (JSONException e)
        {
            throw new MobyKException(e.getMessage(), e);
        }
    }

    public ElementType getType()
    {
        return ElementType.IMAGE;
    }

    /**
     * Null when the JSON had no "requiredMessagePath".
     */
    public ContentPathVo getRequiredMessagePath()
    {
        return requiredMessagePath;
    }
}
