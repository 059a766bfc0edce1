/*
 * Models one footer navigation item, built from element JSON. The constructor rewrites every
 * ActionVo found in the triggers, in both the instruction lists and the onFailed lists, into a
 * GO_TO_FOOTER_ITEM action. That action targets this item's subid and uses fade animations. The
 * item's identity in equals, hashCode and the comparator is that subid alone. The selected-state
 * style getters and setters read and write the typeName sub-object of elementJSON, and fall back
 * to a default and a log entry when a key is missing. The element passes through a Parcel as its
 * JSON string plus typeName and five path strings.
 */
package com.zenravel.client.android.mobyk.object.elements;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.AnimationVo;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.action.instruction.IInstruction;
import com.zenravel.client.android.mobyk.utils.ColorUtils;

import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FooterNavElementVo extends ButtonElementVo implements Parcelable
{
    private static final String TAG = "FooterNavElementVo";

    /**
     * Copies of the base size taken at construction. setWidth and setHeight change only these
     * copies, and the overriding getters return them.
     */
    private int width;
    private int height;

    /**
     * Rebuilds the item through the constructor, which runs the action rewriting again. It then
     * overwrites the path fields with the parceled values. The read order must match writeToParcel
     * exactly. If the JSON cannot be parsed or built, it returns null.
     */
    public static final Parcelable.Creator<ElementVo> CREATOR = new Parcelable.Creator<ElementVo>()
    {
        @Override
        public FooterNavElementVo createFromParcel(Parcel in)
        {
            try
            {
                FooterNavElementVo element = new FooterNavElementVo(new JSONObject(in.readString()));

                element.typeName = in.readString();
                element.mSkinPath = in.readString();
                element.mClickedSkinPath = in.readString();
                element.iconPath = in.readString();
                element.mSelectedSkinPath = in.readString();
                element.iconSelectedPath = in.readString();

                return element;
            }
            catch (JSONException | MobyKException e)
            {
                Log.e(TAG, "[Parcelable.Creator] failed to create parcelable",e);
                return null;
            }
        }

        @Override
        public FooterNavElementVo[] newArray(int size)
        {
            // Arrays are not supported, so these items can only be read one at a time through
            // createFromParcel.
            throw new UnsupportedOperationException();
        }
    };

    public FooterNavElementVo(JSONObject element) throws MobyKException
    {
        super(element);

        // super.getWidth and super.getHeight call the base versions. The overrides below would
        // return the fields, which are still 0 at this point.
        width = super.getWidth();
        height = super.getHeight();

        if (getTriggers() != null)
        {
            for (String key : getTriggers().keySet())
            {
                // Each trigger list is cast through a raw List, so its entries are treated as
                // MacroScriptVo.
                for (MacroScriptVo actions : (List<MacroScriptVo>) (List) getTriggers().get(key))
                {
                    if (actions.getInstructions() != null)
                    {
                        for (IInstruction instruction : actions.getInstructions())
                        {
                            // isAssignableFrom matches ActionVo and its subclasses. Any other
                            // instruction kind is left untouched, and an action of any original
                            // type becomes GO_TO_FOOTER_ITEM.
                            if (ActionVo.class.isAssignableFrom(instruction.getClass()))
                            {
                                ActionVo action = (ActionVo) instruction;

                                action.setType(ActionType.GO_TO_FOOTER_ITEM);
                                // getSubUid is read for each action. When the subid is missing,
                                // each action targets 0 and one log entry is written per call.
                                action.setSelectFooterItem(getSubUid());

                                action.setBackAnimation(new AnimationVo(AnimationVo.AnimationType.ANIMATION_FADE,
                                        AnimationVo.AnimationDirection.ANIMATION_DIRECTION_NONE));
                                action.setNextAnimation(new AnimationVo(AnimationVo.AnimationType.ANIMATION_FADE,
                                        AnimationVo.AnimationDirection.ANIMATION_DIRECTION_NONE));
                            }
                        }
                    }

                    // Failure instructions get the same rewrite, so a failed trigger also moves to
                    // this footer item.
                    if (actions.getOnFailed() != null)
                    {
                        for (IInstruction instruction : actions.getOnFailed())
                        {
                            if (ActionVo.class.isAssignableFrom(instruction.getClass()))
                            {
                                ActionVo action = (ActionVo) instruction;

                                action.setType(ActionType.GO_TO_FOOTER_ITEM);
                                action.setSelectFooterItem(getSubUid());

                                action.setBackAnimation(new AnimationVo(AnimationVo.AnimationType.ANIMATION_FADE,
                                        AnimationVo.AnimationDirection.ANIMATION_DIRECTION_NONE));
                                action.setNextAnimation(new AnimationVo(AnimationVo.AnimationType.ANIMATION_FADE,
                                        AnimationVo.AnimationDirection.ANIMATION_DIRECTION_NONE));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The JSON string includes every change made through the setters, because they write into
        // elementJSON. Width and height from setWidth and setHeight are not written, so a parceled
        // copy takes them again from the base element.
        dest.writeString(elementJSON.toString());
        dest.writeString(typeName);

        dest.writeString(mSkinPath);
        dest.writeString(mClickedSkinPath);
        dest.writeString(iconPath);
        dest.writeString(mSelectedSkinPath);
        dest.writeString(iconSelectedPath);
    }

    public ElementType getType()
    {
        return ElementType.NAV_ELEMENT;
    }

    public int getSubUid()
    {
        int subid = 0;
        try
        {
            // The path is typeName, then "@attributes", then "subid". Any missing step yields 0.
            subid = elementJSON.getJSONObject(typeName).getJSONObject("@attributes").getInt("subid");
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[getSubUid] failed to get subid, json: " + elementJSON.toString(), e);
        }

        return subid;
    }

    public int getTitleId()
    {
        int title = 0;
        try
        {
            // Returns 0 when "title" is absent or is not an int.
            title = elementJSON.getJSONObject(typeName).getInt("title");
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[getTitleId] failed to get title, json: " + elementJSON.toString(), e);
        }

        return title;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Built from the subid only, to match equals. For example, subid 5 gives 31 * 1 + 5 = 36.
        result = prime * result + getSubUid();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        // Exact class comparison, so a subclass instance never equals a FooterNavElementVo.
        if (getClass() != obj.getClass())
        {
            return false;
        }

        FooterNavElementVo other = (FooterNavElementVo) obj;
        // Both branches reduce to comparing subids, so two items that both lack a subid (0) are
        // equal.
        if (getSubUid() == 0)
        {
            if (other.getSubUid() != 0)
            {
                return false;
            }
        }
        else if (getSubUid() != other.getSubUid())
        {
            return false;
        }

        return true;
    }

    public int getUnselectedColor()
    {
        // Gray is returned when the key is absent or its color string cannot be parsed.
        int color = Color.GRAY;
        try
        {
            if (elementJSON.getJSONObject(typeName).has("unselectedColor"))
                color = Color.parseColor(elementJSON.getJSONObject(typeName).getString("unselectedColor"));
        }
        catch (JSONException | IllegalArgumentException e)
        {
            Log.e(TAG, "[getUnselectedColor] failed to get unselectedColor, json: " + elementJSON.toString(), e);
        }

        return color;
    }

    public void setUnselectedColor(int selectedColor)
    {
        try
        {
            // Writes only if the key already exists. Otherwise the call does nothing and logs
            // nothing.
            if (elementJSON.getJSONObject(typeName).has("unselectedColor"))
                elementJSON.getJSONObject(typeName).put("unselectedColor", ColorUtils.getHexColor(selectedColor));
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[setUnselectedColor] failed to set unselectcolor, color: " + selectedColor, e);
        }
    }

    public int getSelectedCornerRadius()
    {
        int radius = 0;
        try
        {
            // Returns 0 when "radiusSelected" is absent or not an int.
            if (elementJSON.getJSONObject(typeName).has("radiusSelected"))
                radius = elementJSON.getJSONObject(typeName).getInt("radiusSelected");
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[getSelectedCornerRadius] failed to get radiusSelected, json: " + elementJSON.toString(), e);
        }

        return radius;
    }

    public void setSelectedCornerRadius(int cornerRadius)
    {
        try
        {
            if (elementJSON.getJSONObject(typeName).has("radiusSelected"))
                elementJSON.getJSONObject(typeName).put("radiusSelected", cornerRadius);
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[setSelectedCornerRadius] failed to set radiusSelected, cornerRadius: " + cornerRadius, e);
        }
    }

    public boolean hasSelectedBorder()
    {
        boolean hasBorder = false;
        try
        {
            // A missing or non-boolean key throws, which is logged, and false is returned.
            if (elementJSON.getJSONObject(typeName).getBoolean("borderEnabledSelected"))
            {
                hasBorder = true;
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[hasSelectedBorder] failed to get borderEnabledSelected, json: " + elementJSON.toString(), e);
        }

        return hasBorder;
    }

    public void setSelectedBorder(boolean selectedBorder)
    {
        try
        {
            // getJSONObject throws JSONException instead of returning null when the object is
            // absent, so that case ends in the catch and nothing is written.
            if (elementJSON.getJSONObject(typeName) != null)
                elementJSON.getJSONObject(typeName).put("borderEnabledSelected", selectedBorder);
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[setSelectedBorder] failed to set borderEnabledSelected, selected: " + selectedBorder, e);
        }
    }

    public int getSelectedBorderColor()
    {
        int borderColor = Color.BLACK;
        try
        {
            if (elementJSON.getJSONObject(typeName).has("borderColorSelected"))
            {
                // The base color comes from "borderColorSelected", and its alpha is then replaced
                // by getSelectedAlphaBorder. For example, "#FF0000" with borderAlphaSelected 50
                // gives alpha 127, so the result is 0x7FFF0000. Black is returned when the key is
                // absent.
                int selectedColor = Color.parseColor(elementJSON.getJSONObject(typeName).getString("borderColorSelected"));
                float[] hsv = new float[3];

                Color.colorToHSV(selectedColor, hsv);
                borderColor = Color.HSVToColor(getSelectedAlphaBorder(), hsv);
            }
        }
        catch (JSONException | IllegalArgumentException e)
        {
            Log.e(TAG, "[getSelectedBorderColor] failed to get borderColorSelected, json: " + elementJSON.toString(), e);
        }

        return borderColor;
    }

    public void setSelectedBorderColor(int selectedBorderColor)
    {
        try
        {
            if (elementJSON.getJSONObject(typeName) != null)
                elementJSON.getJSONObject(typeName).put("borderColorSelected", ColorUtils.getHexColor(selectedBorderColor));
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[setSelectedBorderColor] failed to set borderColorSelected, color " + selectedBorderColor, e);
        }
    }

    private int getSelectedAlphaBorder()
    {
        int alphaRatio = 255;
        try
        {
            if (elementJSON.getJSONObject(typeName).has("borderAlphaSelected"))
            {
                // The stored value is a percentage from 0 to 100, mapped onto 0 to 255 and
                // truncated. For example, 50 becomes 0.5 * 255 = 127.5, which is stored as 127.
                // When the key is absent, the result is 255, fully opaque.
                double selectedAlpha = elementJSON.getJSONObject(typeName).getDouble("borderAlphaSelected") / 100;
                alphaRatio = (int) (selectedAlpha * 255);
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[getSelectedAlphaBorder] failed to get borderAlphaSelected, json: " + elementJSON.toString(), e);
        }

        return alphaRatio;
    }

    private void setSelectedAlphaBorder(int alpha)
    {
        try
        {
            if (elementJSON.getJSONObject(typeName) != null)
                elementJSON.getJSONObject(typeName).put("borderAlphaSelected", (alpha / 255.0) * 100);
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[setSelectedAlphaBorder] failed to set borderAlphaSelected, json: " + elementJSON.toString(), e);
        }
    }

    /**
     * 0 unless hasSelectedBorder() is true. Then it is 1 unless "borderSizeSelected" gives a size.
     */
    public int getSelectedBorderWidth()
    {
        int borderWidth = 0;
        try
        {
            if (hasSelectedBorder())
            {
                borderWidth = 1;
                // If "borderSizeSelected" is present but not an int, getInt throws after
                // borderWidth is already 1, so the result is 1.
                if (elementJSON.getJSONObject(typeName).has("borderSizeSelected"))
                    borderWidth = elementJSON.getJSONObject(typeName).getInt("borderSizeSelected");
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[getSelectedBorderWidth] failed to get borderSizeSelected, json: " + elementJSON.toString(), e);
        }

        return borderWidth;
    }

    /**
     * Ignored unless hasSelectedBorder() is true.
     */
    public void setSelectedBorderWidth(int borderWidth)
    {
        try
        {
            // hasSelectedBorder is checked first, so setSelectedBorder(true) must come before this
            // call for the width to be stored.
            if (hasSelectedBorder() && (elementJSON.getJSONObject(typeName) != null))
                elementJSON.getJSONObject(typeName).put("borderSizeSelected", borderWidth);
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[setSelectedBorderWidth] failed to set borderSizeSelected, borderWidth: " + borderWidth, e);
        }
    }

    public boolean hasSelectedIconTintColor()
    {
        boolean selectedIconTintColor = false;
        try
        {
            // isNull is true for both an absent key and a JSON null, and both give false without
            // logging.
            if (!elementJSON.getJSONObject(typeName).isNull("iconColorSelectedEnabled"))
                selectedIconTintColor = elementJSON.getJSONObject(typeName).getBoolean("iconColorSelectedEnabled");
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[hasSelectedIconTintColor] failed to get iconColorSelectedEnabled, json: " + elementJSON.toString(), e);
        }

        return selectedIconTintColor;
    }

    /**
     * Writes the same "iconColorSelectedEnabled" flag that setIconColorSelection writes. The int
     * overload below writes the color instead.
     */
    public void setSelectedIconColor(boolean selectedIconColor)
    {
        try
        {
            if (elementJSON.getJSONObject(typeName) != null)
                elementJSON.getJSONObject(typeName).put("iconColorSelectedEnabled", selectedIconColor);
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[setSelectedIconColor] failed to set iconColorSelectedEnabled, selectedIconTintColor: " + selectedIconColor, e);
        }
    }

    public boolean hasIconColorSelected()
    {
        boolean hasIconColorSelection = false;
        try
        {
            // Reads the same key as hasSelectedIconTintColor. Here an explicit JSON null passes
            // has and then makes getBoolean throw, so the result is still false but an entry is
            // logged.
            if (elementJSON.getJSONObject(typeName).has("iconColorSelectedEnabled"))
                hasIconColorSelection = elementJSON.getJSONObject(typeName).getBoolean("iconColorSelectedEnabled");
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[hasIconColorSelected] failed to get iconColorSelectedEnabled, json: " + elementJSON.toString(), e);
        }

        return hasIconColorSelection;
    }

    public void setIconColorSelection(boolean hasIconColorSelection)
    {
        try
        {
            if (elementJSON.getJSONObject(typeName) != null)
                elementJSON.getJSONObject(typeName).put("iconColorSelectedEnabled", hasIconColorSelection);
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[setIconColorSelection] failed to set setIconColorSelection, hasIconColorSelection: " + hasIconColorSelection, e);
        }
    }

    public int getIconSelectedTintColor()
    {
        int iconTintColor = Color.TRANSPARENT;
        try
        {
            // Transparent is returned when the key is absent or its value cannot be parsed.
            if (elementJSON.getJSONObject(typeName).has("iconColorSelected"))
                iconTintColor = Color.parseColor(elementJSON.getJSONObject(typeName).getString("iconColorSelected"));
        }
        catch (JSONException | IllegalArgumentException e)
        {
            Log.e(TAG, "[getIconSelectedTintColor] failed to get iconColorSelected, json: " + elementJSON.toString(), e);
        }

        return iconTintColor;
    }

    public void setSelectedIconColor(int selectedIconTintColor)
    {
        try
        {
            // Stores the color as a hex string through ColorUtils. getIconSelectedTintColor reads
            // it back with Color.parseColor.
            if (elementJSON.getJSONObject(typeName) != null)
                elementJSON.getJSONObject(typeName).put("iconColorSelected", ColorUtils.getHexColor(selectedIconTintColor));
        }
        catch (JSONException e)
        {
            Log.e(TAG, "[setSelectedIconColor] failed to get setSelectedIconColor, json: " + selectedIconTintColor, e);
        }
    }

    /**
     * Casts both sides, so any ElementVo that is not a FooterNavElementVo throws
     * ClassCastException. Sorts ascending by subid, so subid 3 comes before 7.
     */
    public static class ElementSubUidComparator implements Comparator<ElementVo>
    {
        @Override
        public int compare(ElementVo e1, ElementVo e2)
        {
            return Integer.compare(((FooterNavElementVo) e1).getSubUid(), ((FooterNavElementVo) e2).getSubUid());
        }
    }

    public void setWidth(int w)
    {
        this.width = w;
    }

    public void setHeight(int h)
    {
        this.height = h;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public int getHeight()
    {
        return height;
    }
}
