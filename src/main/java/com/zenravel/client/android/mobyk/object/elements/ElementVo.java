/*
 * Wraps one element's JSON description and reads its layout, background, icon, font, border and
 * click settings from the child object named by typeName, which the constructor sets to "element".
 * The constructor parses fonts, content paths, visibility, custom class, tags and triggers once
 * into fields, while the other getters read the JSON on each call, log any JSONException and
 * return a fixed default. Resolved skin and icon file paths live only in fields, and the
 * NotComplete checks report which of them are still missing. Some setters write back into the same
 * JSON, and others set override fields that take precedence over it. Elements are parcelled as
 * their JSON plus those path fields, ordered by z through compareTo and by y through
 * ElementYComparator, and compared for equality by uid.
 */
package com.zenravel.client.android.mobyk.object.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.client.android.mobyk.utils.ColorUtils;
import com.zenravel.client.android.mobyk.utils.FontUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply getType. Every property accessor here resolves against
 * elementJSON.getJSONObject(typeName), so changing typeName changes which JSON object all of them
 * read and write.
 */
public abstract class ElementVo implements Comparable<ElementVo>, ISubscriber, Parcelable {

    private static final String TAG = "ElementVo";
    /**
     * Rebuilds an element from what writeToParcel wrote: the JSON string first, then seven strings
     * in a fixed order. The reads here must stay in the same order as the writes, or each path
     * lands in the wrong field.
     */
    public static final Creator<ElementVo> CREATOR = new Creator<ElementVo>() {

        @Override
        public ElementVo createFromParcel(Parcel source) {
            try {
                // The factory turns the JSON back into an element instance, so the constructor
                // parsing runs again. The typeName read next then replaces the value the
                // constructor set.
                ElementVo elementVo = ComponentFactory.getInstance().getElementVo(new JSONObject(source.readString()));
                elementVo.typeName = source.readString();
                elementVo.mSkinPath = source.readString();
                elementVo.mClickedSkinPath = source.readString();
                elementVo.iconPath = source.readString();
                elementVo.mSelectedSkinPath = source.readString();
                elementVo.iconSelectedPath = source.readString();
                elementVo.iconRPath = source.readString();
                return elementVo;
            } catch (JSONException e) {
                Log.e(TAG, "[Parcelable][createFromParcel] failed", e);
            }
            // A JSON parse failure is logged and yields null instead of an element, so a parcel
            // read can hand callers null.
            return null;
        }

        @Override
        public ElementVo[] newArray(int size) {
            // Arrays of this type cannot be created from a parcel, and any path that asks for one
            // throws UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }
    };
    /**
     * These are the values that bgType, bgTypeClicked and bgTypeSelected are compared with. Only
     * BG_TYPE_SKIN is tested in this class.
     */
    public static final String BG_TYPE_COLOR = "bgColor";
    public static final String BG_TYPE_SHADE = "bgShade";
    public static final String BG_TYPE_SKIN = "bgSkin";
    /**
     * Holds the full element JSON. The properties live in its child object named by typeName, and
     * most methods fetch that child again on each call.
     */
    protected JSONObject elementJSON;
    /**
     * Fonts parsed by the constructor, keyed as content key, slash, state key. It stays null when
     * the JSON has no fonts block, and that switches getFont to the flat legacy keys.
     */
    protected Map<String, FontVo> mFonts;
    /**
     * Macro lists keyed by trigger event name. It is null when the JSON has no triggers object.
     */
    protected HashMap<String, List<MacroScriptVo>> triggers;
    protected List<String> tags;
    protected String customClass = null;
    protected String typeName;
    protected String mSkinPath = null;
    protected String mClickedSkinPath = null;
    protected String mSelectedSkinPath = null;
    /**
     * Background alpha override in percent. Any negative value, such as the initial -1, means the
     * JSON bgAlpha applies.
     */
    float mCustomBGAlpha = -1f;
    /**
     * When set, getBGShade returns this instead of parsing bgShade.
     */
    private BGShadeVo mOverrideBgShade = null;
    /**
     * Corner radius override. Only values above -1 replace the JSON radius.
     */
    private float mCustomRadius = -1;

    /**
     * Cache for getBorderColor. Null means the next call recomputes the color from JSON, and any
     * other value is returned as is.
     */
    private Integer mBorderColor = null;
    protected String iconPath = null;
    protected String iconSelectedPath = null;
    private String iconRPath = null;

    protected ContentPathVo labelPath = null;
    protected ContentPathVo valuePath = null;
    protected String visibilityPath = null;

    /**
     * Throws MobyKException wrapping the JSONException when the properties object is missing or a
     * parsed block has the wrong JSON type, so no partly built element is returned.
     */
    public ElementVo(JSONObject pJSON) throws MobyKException {
        elementJSON = pJSON;
        typeName = "element";
        try {
            // isNull is true both when fonts is absent and when it is JSON null; in either case
            // mFonts stays null.
            if (!elementJSON.getJSONObject(typeName).isNull("fonts")) {
                mFonts = new HashMap<>();
                JSONObject fonts = elementJSON.getJSONObject(typeName).getJSONObject("fonts");
                Iterator<String> keysContent = fonts.keys();
                while (keysContent.hasNext()) {
                    String keyContent = keysContent.next();
                    JSONObject font = fonts.getJSONObject(keyContent);

                    Iterator<String> keysState = font.keys();
                    while (keysState.hasNext()) {
                        String keyState = keysState.next();
                        // A state whose value is JSON null is skipped, so it gets no map entry and
                        // getFont returns null for it. Example: fonts {title: {normal: {...},
                        // selected: null}} yields only the key title/normal.
                        if (!font.isNull(keyState)) {
                            JSONObject fontState = font.getJSONObject(keyState);
                            FontVo fontVo = new FontVo(fontState);
                            mFonts.put(keyContent + "/" + keyState, fontVo);
                        }
                    }
                }
            }

            // labelPath takes precedence, and contentPath is read only when labelPath is absent.
            // Both fill the same field.
            if (elementJSON.getJSONObject(typeName).has("labelPath")) {
                labelPath = new ContentPathVo(elementJSON.getJSONObject(typeName).getJSONObject("labelPath"));
            } else if (elementJSON.getJSONObject(typeName).has("contentPath")) {
                labelPath = new ContentPathVo(elementJSON.getJSONObject(typeName).getJSONObject("contentPath"));
            }

            if (elementJSON.getJSONObject(typeName).has("valuePath")) {
                valuePath = new ContentPathVo(elementJSON.getJSONObject(typeName).getJSONObject("valuePath"));
            }

            if (elementJSON.getJSONObject(typeName).has("visibility")) {
                visibilityPath = elementJSON.getJSONObject(typeName).getString("visibility");
            }

            if (elementJSON.getJSONObject(typeName).has("customClass")) {
                customClass = elementJSON.getJSONObject(typeName).getString("customClass");
            }

            // Always assigned, so getTags returns an empty list rather than null when the JSON has
            // no tags.
            tags = new ArrayList<String>();
            if (elementJSON.getJSONObject(typeName).has("tags")) {
                JSONArray tagJSON = elementJSON.getJSONObject(typeName).getJSONArray("tags");
                for (int i = 0; i < tagJSON.length(); i++) {
                    tags.add(tagJSON.getString(i));
                }
            }

            if (elementJSON.getJSONObject(typeName).has("triggers")) {
                triggers = new HashMap<String, List<MacroScriptVo>>();
                JSONObject macroJSON = elementJSON.getJSONObject(typeName).getJSONObject("triggers");
                Iterator<String> triggerKeys = macroJSON.keys();
                while (triggerKeys.hasNext()) {
                    String trigger = triggerKeys.next();
                    // The entry whose key equals the NONE event value is dropped and never reaches
                    // the map. Each remaining key must hold a JSON array, or the JSONException
                    // aborts construction.
                    if (!trigger.equals(EventTypeEnum.NONE.getValue())) {
                        List<MacroScriptVo> macros = MacroScriptVo.generateTriggetEventList(macroJSON.getJSONArray(trigger));
                        triggers.put(trigger, macros);
                    }
                }
            }
        } catch (JSONException jE) {
            // Keeps the original JSONException as the cause.
            throw new MobyKException(jE.getMessage(), jE);
        }
    }

    @Deprecated
    public abstract ElementType getType();

    @Deprecated
    public int getReferentielUid() {
        return 0;
    }

    /**
     * Writes into the map the constructor filled, with a key that joins the two enums' string
     * forms with a slash. This needs mFonts, which exists only when the JSON had a fonts block.
     */
    public void setFont(FontVo font, ElementContentTypeEnum contentType, ElementStateTypeEnum stateType) {
        mFonts.put(contentType + "/" + stateType, font);
    }

    /**
     * Builds the lookup key from the content value with every '$' removed, plus the state value,
     * in the same content/state shape the constructor stores. When a fonts block was parsed, a
     * missing key returns null with no fallback to the legacy fields.
     */
    public FontVo getFont(ElementContentTypeEnum contentType, ElementStateTypeEnum stateType) {
        String keyContent = contentType.getValue().replace("$", "");
        String keyState = stateType.getValue();

        if (mFonts != null) {
            return mFonts.get(keyContent + "/" + keyState);
        } else {

            // Without a fonts block, a new FontVo is assembled from flat legacy keys on every
            // call. LABEL uses the label keys for any state, VALUE with SELECTED uses the selected
            // keys, and every other pair uses fontFace, fontSize and textColor. Missing keys give
            // an empty name, size 14 and color 0.
            if (contentType == ElementContentTypeEnum.LABEL) {
                FontVo fontLabel = new FontVo();
                fontLabel.setName(getLabelFont());
                fontLabel.setSize(getLabelTextSize());
                fontLabel.setColor(getLabelTextColor());
                return fontLabel;

            } else if (contentType == ElementContentTypeEnum.VALUE && stateType == ElementStateTypeEnum.SELECTED) {
                FontVo fontSelected = new FontVo();
                fontSelected.setName(getSelectedFont());
                fontSelected.setSize(getSelectedTextSize());
                fontSelected.setColor(getSelectedTextColor());
                return fontSelected;

            } else {
                FontVo fontValue = new FontVo();
                fontValue.setName(getFontName());
                fontValue.setSize(getTextSize());
                fontValue.setColor(getTextColor());
                return fontValue;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel layout that CREATOR reads back.
        // mCustomBGAlpha, mOverrideBgShade, mCustomRadius and mBorderColor are not written, so a
        // rebuilt element starts without those overrides.
        dest.writeString(elementJSON.toString());
        dest.writeString(typeName);
        dest.writeString(mSkinPath);
        dest.writeString(mClickedSkinPath);
        dest.writeString(iconPath);
        dest.writeString(mSelectedSkinPath);
        dest.writeString(iconSelectedPath);
        dest.writeString(iconRPath);
    }

    /**
     * Returns the live map, not a copy. It is null when the JSON had no triggers.
     */
    public HashMap<String, List<MacroScriptVo>> getTriggers() {
        return triggers;
    }

    @Override
    public String getSubscriberId() {
        return getUid();
    }

    public String getUid() {
        try {
            JSONObject attributes = elementJSON.getJSONObject(typeName).getJSONObject("@attributes");
            if (attributes.has("uid") && !attributes.isNull("uid")) {
                return attributes.getString("uid");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getUid] failed to get Uid", e);
        }
        return null;
    }

    /**
     * Width comes from the properties object and is 0 when absent. A value that cannot be read as
     * an int makes getInt throw, which is logged and also gives 0.
     */
    public int getWidth() {
        try {
            if (elementJSON.getJSONObject(typeName).has("width")) {
                return elementJSON.getJSONObject(typeName).getInt("width");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getWidth] failed to get width", e);
        }
        return 0;
    }

    /**
     * Writes width into the JSON, so the next getWidth returns it. If the properties object is
     * missing, getJSONObject throws, the failure is logged and nothing changes; setHeight works
     * the same way.
     */
    public void setWidth(int value) {
        try {
            if (elementJSON.getJSONObject(typeName) != null) {
                elementJSON.getJSONObject(typeName).put("width", value);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setWidth] failed to set width : " + value, e);
        }
    }

    public int getHeight() {
        try {
            if (elementJSON.getJSONObject(typeName).has("height")) {
                return elementJSON.getJSONObject(typeName).getInt("height");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getHeight] failed to get height", e);
        }
        return 0;
    }

    public void setHeight(int value) {
        try {
            if (elementJSON.getJSONObject(typeName) != null) {
                elementJSON.getJSONObject(typeName).put("height", value);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setHeight] failed to set height : " + value, e);
        }
    }

    public int getX() {
        try {
            if (elementJSON.getJSONObject(typeName).getJSONObject("@attributes").has("x")) {
                return elementJSON.getJSONObject(typeName).getJSONObject("@attributes").getInt("x");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getX] failed to get attributes x", e);
        }
        return 0;
    }

    public void setX(int value) {
        try {
            if (elementJSON.getJSONObject(typeName).getJSONObject("@attributes") != null) {
                elementJSON.getJSONObject(typeName).getJSONObject("@attributes").put("x", value);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setX] failed to set attributes x : " + value, e);
        }
    }

    public int getY() {
        try {
            if (elementJSON.getJSONObject(typeName).getJSONObject("@attributes").has("y")) {
                return elementJSON.getJSONObject(typeName).getJSONObject("@attributes").getInt("y");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getY] failed to get attributes y", e);
        }
        return 0;
    }

    public void setY(int value) {
        try {
            if (elementJSON.getJSONObject(typeName).getJSONObject("@attributes") != null) {
                elementJSON.getJSONObject(typeName).getJSONObject("@attributes").put("y", value);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setY] failed to set attributes y : " + value, e);
        }
    }

    /**
     * z has no setter here. Its value drives compareTo, so it decides the order in which elements
     * sort.
     */
    public int getZ() {
        try {
            if (elementJSON.getJSONObject(typeName).getJSONObject("@attributes").has("z")) {
                return elementJSON.getJSONObject(typeName).getJSONObject("@attributes").getInt("z");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getZ] failed to get attributes z", e);
        }
        return 0;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getUid() == null) ? 0 : getUid().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ElementVo other = (ElementVo) obj;
        if (getUid() == null) {
            if (other.getUid() != null)
                return false;
        } else if (!getUid().equals(other.getUid()))
            return false;
        return true;

    }

    /**
     * Skin ids are numeric references stored in bgSkin, bgSkinClicked and bgSkinSelected. An
     * absent key gives 0, which makes the matching NotComplete check false.
     */
    public int getSkinId() {
        try {
            if (elementJSON.getJSONObject(typeName).has("bgSkin")) {
                return elementJSON.getJSONObject(typeName).getInt("bgSkin");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getSkinId] failed to get bgSkin", e);
        }
        return 0;
    }

    public int getClickedSkinId() {
        try {
            if (elementJSON.getJSONObject(typeName).has("bgSkinClicked")) {
                return elementJSON.getJSONObject(typeName).getInt("bgSkinClicked");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getClickedSkinId] failed to get bgSkinClicked", e);
        }
        return 0;
    }

    /**
     * True only when a skin id is set, the background type is the skin type and no path has been
     * resolved through setSkinPath yet. Once a non-null path is set it turns false.
     */
    public boolean skinNotComplete() {
        return getSkinId() != 0 && getBGType().equals(BG_TYPE_SKIN) && mSkinPath == null;
    }

    public boolean clickedSkinNotComplete() {
        // getClickedBGType returns the skin type whenever the normal bgType is a skin. With a skin
        // background, this check therefore depends only on bgSkinClicked and the clicked path.
        return getClickedSkinId() != 0 && getClickedBGType().equals(BG_TYPE_SKIN) && mClickedSkinPath == null;
    }

    /**
     * With a skin background and no clicked path resolved, the pressed state reuses the normal
     * skin path. Otherwise the stored clicked path is returned, which may be null.
     */
    public String getClickedSkinPath() {
        if (getBGType().equals(BG_TYPE_SKIN) && mClickedSkinPath == null) {
            return mSkinPath;
        } else {
            return mClickedSkinPath;
        }
    }

    public void setClickedSkinPath(String mClickedSkinPath) {
        this.mClickedSkinPath = mClickedSkinPath;
    }

    public String getSkinPath() {
        return mSkinPath;
    }

    public void setSkinPath(String skinPath) {
        this.mSkinPath = skinPath;
    }

    public int getSelectedSkinId() {
        try {
            if (elementJSON.getJSONObject(typeName).has("bgSkinSelected")) {
                return elementJSON.getJSONObject(typeName).getInt("bgSkinSelected");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getSelectedSkinId] failed to get bgSkinSelected", e);
        }
        return 0;
    }

    public boolean selectedSkinNotComplete() {
        // Applies the same rule to the selected state, but it is driven by bgTypeSelected alone,
        // with no fallback to bgType.
        return getSelectedSkinId() != 0 && getSelectedBGType().equals(BG_TYPE_SKIN) && mSelectedSkinPath == null;
    }

    /**
     * Unlike getClickedSkinPath, this has no fallback: it returns null until setSelectedSkinPath
     * is called.
     */
    public String getSelectedSkinPath() {
        return mSelectedSkinPath;
    }

    public void setSelectedSkinPath(String mSelectedSkinPath) {
        this.mSelectedSkinPath = mSelectedSkinPath;
    }

    /**
     * Returns an empty string when the key is absent or JSON null, so callers can call equals on
     * the result without a null check.
     */
    public String getSelectedBGType() {
        try {
            JSONObject pJson = elementJSON.getJSONObject(typeName);
            if (pJson.has("bgTypeSelected") && !pJson.isNull("bgTypeSelected"))
                return pJson.getString("bgTypeSelected");
        } catch (JSONException e) {
            Log.e(TAG, "[getSelectedBGType] failed to get bgTypeSelected", e);
        }
        return "";
    }

    /**
     * Starts from black and parses bgColorSelected only when bgTypeSelected exists and
     * bgColorSelected is present and not null. The HSV round trip drops the color's own alpha and
     * applies the selected alpha percent: 100 gives 255, and 50 gives (int)127.5 = 127.
     * Color.parseColor throws IllegalArgumentException on an unparsable string, and this catch
     * does not cover it.
     */
    public int getSelectedBackgroundColor() {
        int color = Color.BLACK;
        try {
            JSONObject pJson = elementJSON.getJSONObject(typeName);
            if (pJson.has("bgTypeSelected") && !pJson.isNull("bgColorSelected"))
                color = Color.parseColor(pJson.getString("bgColorSelected"));
        } catch (JSONException e) {
            Log.e(TAG, "[getSelectedBackgroundColor] failed to get bgColorSelected", e);
        }

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return Color.HSVToColor((int) (255 * (getSelectedBackgroundAlpha() / 100.0)), hsv);
    }

    /**
     * Uses a percent scale of 0 to 100 and returns 100 when absent. Unlike the normal background,
     * this value has no override field.
     */
    public float getSelectedBackgroundAlpha() {
        try {
            if (elementJSON.getJSONObject(typeName).has("bgAlphaSelected")) {
                return (float) elementJSON.getJSONObject(typeName).getDouble("bgAlphaSelected");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getSelectedBackgroundAlpha] failed to get bgAlphaSelected", e);
        }
        return 100f;
    }

    /**
     * Builds a new BGShadeVo from bgShadeSelected on every call. It returns null when the key is
     * absent or JSON null.
     */
    public BGShadeVo getSelectedBGShade() {
        try {
            if (!elementJSON.getJSONObject(typeName).isNull("bgShadeSelected")) {
                return new BGShadeVo(elementJSON.getJSONObject(typeName).getJSONObject("bgShadeSelected"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getSelectedBGShade] failed to get bgShadeSelected", e);
        }
        return null;
    }

    /**
     * Icon ids default to 0, and iconNotComplete and its siblings treat only values above 0 as
     * set.
     */
    public int getIconId() {
        try {
            if (elementJSON.getJSONObject(typeName).has("icon")) {
                return elementJSON.getJSONObject(typeName).getInt("icon");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getIconId] failed to get icon", e);
        }
        return 0;
    }

    public int getIconSelectedId() {
        try {
            if (elementJSON.getJSONObject(typeName).has("iconSelected")) {
                return elementJSON.getJSONObject(typeName).getInt("iconSelected");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getIconSelectedId] failed to get icon", e);
        }
        return 0;
    }

    /**
     * True while an enabled icon with a positive id has no resolved path. Calling setIconPath with
     * a non-null path clears it.
     */
    public boolean iconNotComplete() {
        return iconIsEnabled() && getIconId() > 0 && iconPath == null;
    }

    public boolean iconSelectedNotComplete() {
        return iconSelectedIsEnabled() && getIconSelectedId() > 0 && iconSelectedPath == null;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getIconSelectedPath() {
        return iconSelectedPath;
    }

    public void setIconPath(String pIconPath) {
        this.iconPath = pIconPath;
    }

    public void setIconSelectedPath(String pIconPath) {
        this.iconSelectedPath = pIconPath;
    }

    public int getIconRId() {
        try {
            if (elementJSON.getJSONObject(typeName).has("iconRight")) {
                return elementJSON.getJSONObject(typeName).getInt("iconRight");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getIconRId] failed to get iconRight", e);
        }
        return 0;
    }

    public String getIconRPath() {
        return iconRPath;
    }

    public void setIconRPath(String iconRPath) {
        this.iconRPath = iconRPath;
    }

    /**
     * Applies the same rule to the right-hand icon, using iconEnabledRight, iconRight and
     * iconRPath.
     */
    public boolean iconRNotComplete() {
        return iconRIsEnabled() && getIconRId() > 0 && iconRPath == null;
    }

    /**
     * Needs iconColorEnabled both present and true. A value that getBoolean cannot read as a
     * boolean throws, which is logged and gives false.
     */
    public boolean hasIconTintColor() {
        try {
            if (elementJSON.getJSONObject(typeName).has("iconColorEnabled") && elementJSON.getJSONObject(typeName).getBoolean("iconColorEnabled")) {
                return true;
            }
        } catch (JSONException e) {
            Log.e(TAG, "[hasIconTintColor] failed to get iconColorEnabled", e);
        }
        return false;
    }

    public boolean hasIconRTintColor() {
        try {
            if (elementJSON.getJSONObject(typeName).has("iconColorEnabledRight") && elementJSON.getJSONObject(typeName).getBoolean("iconColorEnabledRight")) {
                return true;
            }
        } catch (JSONException e) {
            Log.e(TAG, "[hasIconRTintColor] failed to get iconColorEnabledRight", e);
        }
        return false;
    }

    /**
     * Falls back to 0x000000, which as an int is 0: black with zero alpha, so fully transparent.
     */
    public int getIconTintColor() {
        try {
            JSONObject pJSON = elementJSON.getJSONObject(typeName);
            if (pJSON.has("iconColor") && !pJSON.isNull("iconColor"))
                return Color.parseColor(pJSON.getString("iconColor"));
        } catch (JSONException e) {
            Log.e(TAG, "[getIconTintColor] failed to get iconColor", e);
        }
        return 0x000000;
    }

    public int getIconRTintColor() {
        try {
            JSONObject pJSON = elementJSON.getJSONObject(typeName);
            if (pJSON.has("iconColorRight") && !pJSON.isNull("iconColorRight"))
                return Color.parseColor(pJSON.getString("iconColorRight"));
        } catch (JSONException e) {
            Log.e(TAG, "[getIconRTintColor] failed to get iconColorRight", e);
        }
        return 0x000000;
    }

    /**
     * The private legacy flat-key getters from here on are reached through getFont only when no
     * fonts block was parsed.
     */
    @Deprecated
    private int getTextColor() {
        try {
            JSONObject pJSON = elementJSON.getJSONObject(typeName);
            if (pJSON.has("textColor") && !pJSON.isNull("textColor"))
                return Color.parseColor(pJSON.getString("textColor"));
        } catch (JSONException e) {
            Log.e(TAG, "[getTextColor] failed to get textColor", e);
        }
        return 0;
    }

    @Deprecated
    private int getTextSize() {
        try {
            if (elementJSON.getJSONObject(typeName).has("fontSize")) {
                return elementJSON.getJSONObject(typeName).getInt("fontSize");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getTextSize] failed to get fontSize", e);
        }
        // The default text size is 14, the same default the label and selected size getters use.
        return 14;

    }

    /**
     * Each enabled flag needs its key present and true. An absent key gives false without logging.
     */
    public boolean iconIsEnabled() {
        try {
            if (elementJSON.getJSONObject(typeName).has("iconEnabled") && elementJSON.getJSONObject(typeName).getBoolean("iconEnabled")) {
                return true;
            }
        } catch (JSONException e) {
            Log.e(TAG, "[iconIsEnabled] failed to get iconEnabled", e);
        }
        return false;
    }

    public boolean iconSelectedIsEnabled() {
        try {
            if (elementJSON.getJSONObject(typeName).has("iconSelectedEnabled") && elementJSON.getJSONObject(typeName).getBoolean("iconSelectedEnabled")) {
                return true;
            }
        } catch (JSONException e) {
            Log.e(TAG, "[iconSelectedIsEnabled] failed to get iconEnabled", e);
        }
        return false;
    }

    public boolean iconRIsEnabled() {
        try {
            if (elementJSON.getJSONObject(typeName).has("iconEnabledRight") && elementJSON.getJSONObject(typeName).getBoolean("iconEnabledRight")) {
                return true;
            }
        } catch (JSONException e) {
            Log.e(TAG, "[iconRIsEnabled] failed to get iconEnabledRight", e);
        }
        return false;
    }

    @Override
    public String toString() {
        // Serializes the whole element JSON, including any values the setters have written into
        // it.
        return elementJSON.toString();
    }

    @Deprecated
    private int getSelectedTextColor() {
        try {
            if (elementJSON.getJSONObject(typeName).has("textColorSelected")) {
                return Color.parseColor(elementJSON.getJSONObject(typeName).getString("textColorSelected"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getSelectedTextColor] failed to get textColorSelected, json: " + elementJSON.toString(), e);
        }
        return 0;
    }

    @Deprecated
    private void setSelectedTextColor(int value) {
        try {
            if (elementJSON.getJSONObject(typeName) != null) {
                elementJSON.getJSONObject(typeName).put("textColorSelected", ColorUtils.getHexColor(value));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setSelectedTextColor] failed to set textColorSelected, color: " + value, e);
        }
    }

    @Deprecated
    private int getSelectedTextSize() {
        try {
            if (elementJSON.getJSONObject(typeName).has("fontSizeSelected")) {
                return elementJSON.getJSONObject(typeName).getInt("fontSizeSelected");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getSelectedTextSize] failed to get fontSizeSelected, json: " + elementJSON.toString(), e);
        }
        return 14;
    }

    @Deprecated
    private void setSelectedTextSize(int value) {
        try {
            if (elementJSON.getJSONObject(typeName) != null) {
                elementJSON.getJSONObject(typeName).put("fontSizeSelected", value);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setSelectedTextSize] failed to set fontSizeSelected, size: " + value, e);
        }
    }

    /**
     * Returns an empty string when the key is absent, matching the other legacy font name getters.
     */
    @Deprecated
    private String getSelectedFont() {
        try {
            if (elementJSON.getJSONObject(typeName).has("fontFaceSelected")) {
                return elementJSON.getJSONObject(typeName).getString("fontFaceSelected");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getSelectedFont] failed to get fontFaceSelected, json: " + elementJSON.toString(), e);
        }
        return "";
    }

    @Deprecated
    private int getLabelTextColor() {
        try {
            if (elementJSON.getJSONObject(typeName).has("textColorLabel")) {
                return Color.parseColor(elementJSON.getJSONObject(typeName).getString("textColorLabel"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getLabelTextColor] failed to get textColorLabel", e);
        }
        return 0;
    }

    @Deprecated
    private int getLabelTextSize() {
        try {
            if (elementJSON.getJSONObject(typeName).has("fontSizeLabel")) {
                return elementJSON.getJSONObject(typeName).getInt("fontSizeLabel");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getLabelTextSize] failed to get fontSizeLabel", e);
        }
        return 14;
    }

    @Deprecated
    private String getLabelFont() {
        try {
            if (elementJSON.getJSONObject(typeName).has("fontFaceLabel")) {
                return elementJSON.getJSONObject(typeName).getString("fontFaceLabel");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getLabelFont] failed to get fontFaceLabel", e);
        }
        return "";
    }

    @Deprecated
    private String getFontName() {
        try {
            JSONObject pJson = elementJSON.getJSONObject(typeName);
            if (pJson.has("fontFace") && !pJson.isNull("fontFace"))
                return pJson.getString("fontFace");
        } catch (JSONException e) {
            Log.e(TAG, "[getFontName] failed to get fontFace", e);
        }
        return "";
    }

    @Deprecated
    private Typeface getFont(Context pCtx) {
        return FontUtils.getFont(pCtx, getFontName());
    }

    @Override
    public int compareTo(ElementVo another) {
        if (getZ() < another.getZ()) {
            return -1;
        } else if (getZ() > another.getZ()) {
            return 1;
        } else {
            return 0;
        }
    }

    public static class ElementYComparator implements Comparator<ElementVo> {
        @Override
        public int compare(ElementVo lhs, ElementVo rhs) {
            return Integer.compare(lhs.getY(), rhs.getY());
        }
    }

    /**
     * Returns false when stretchable is absent or not readable as a boolean.
     */
    public boolean isStretchable() {
        try {
            if (elementJSON.getJSONObject(typeName).has("stretchable")) {
                return elementJSON.getJSONObject(typeName).getBoolean("stretchable");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[isStretchable] failed to get stretchable", e);
        }
        return false;
    }

    /**
     * Returns an empty string when the key is absent or JSON null, so comparisons with
     * BG_TYPE_SKIN need no null check.
     */
    public String getBGType() {
        try {
            JSONObject pJson = elementJSON.getJSONObject(typeName);
            if (pJson.has("bgType") && !pJson.isNull("bgType"))
                return pJson.getString("bgType");
        } catch (JSONException e) {
            Log.e(TAG, "[getBGType] failed to get bgType", e);
        }
        return "";
    }

    /**
     * Writes into the JSON, so getBGType and every skin check built on it see the new value at
     * once.
     */
    public void setBGType(String pType) {
        try {
            elementJSON.getJSONObject(typeName).put("bgType", pType);
        } catch (JSONException e) {
            Log.e("Element Vo", "[setBgType] failed to set module bgtype  : " + pType, e);
        }
    }

    /**
     * A skin background forces the clicked type to skin as well, whatever bgTypeClicked holds.
     * Otherwise this returns bgTypeClicked, or an empty string.
     */
    public String getClickedBGType() {
        if (getBGType().equals(BG_TYPE_SKIN))
            return getBGType();
        try {
            JSONObject pJson = elementJSON.getJSONObject(typeName);
            if (pJson.has("bgTypeClicked") && !pJson.isNull("bgTypeClicked"))
                return pJson.getString("bgTypeClicked");
        } catch (JSONException e) {
            Log.e(TAG, "[getClickedBGType] failed to get bgTypeClicked", e);
        }
        return "";
    }

    /**
     * Uses the same HSV recomposition as the selected color, but takes its alpha from
     * getBackgroundAlpha, so an override from setBackgroundAlpha also changes this color. Example:
     * bgColor "#FF0000" with bgAlpha 50 gives red with alpha 127.
     */
    public int getBackgroundColor() {
        int color = Color.BLACK;
        try {
            JSONObject pJson = elementJSON.getJSONObject(typeName);
            if (pJson.has("bgType") && !pJson.isNull("bgColor"))
                color = Color.parseColor(pJson.getString("bgColor"));
        } catch (JSONException e) {
            Log.e(TAG, "[getBackgroundColor] failed to get bgColor", e);
        }

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return Color.HSVToColor((int) (255 * (getBackgroundAlpha() / 100.0)), hsv);
    }

    /**
     * Stores the raw string. It is parsed only later in getBackgroundColor, where an unparsable
     * value makes Color.parseColor throw.
     */
    public void setBackgroundColor(String pValue) {
        try {
            if (elementJSON.getJSONObject(typeName) != null) {
                elementJSON.getJSONObject(typeName).put("bgColor", pValue);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setBackgroundColor] failed to set element bgcolor  : " + pValue, e);
        }
    }

    /**
     * Parses bgColorClicked only when bgTypeClicked exists. Its alpha comes from
     * getClickedBackgroundAlpha, which is 100 for skin types.
     */
    public int getClickedBackgroundColor() {
        int color = Color.BLACK;
        try {
            JSONObject pJson = elementJSON.getJSONObject(typeName);
            if (pJson.has("bgTypeClicked") && !pJson.isNull("bgColorClicked"))
                color = Color.parseColor(pJson.getString("bgColorClicked"));
        } catch (JSONException e) {
            Log.e(TAG, "[getClickedBackgroundColor] failed to get bgColorClicked", e);
        }

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return Color.HSVToColor((int) (255 * (getClickedBackgroundAlpha() / 100.0)), hsv);
    }

    /**
     * A skin clicked type, which includes any skin background, is always fully opaque and ignores
     * bgAlphaClicked.
     */
    public float getClickedBackgroundAlpha() {
        if (getClickedBGType().equals(BG_TYPE_SKIN))
            return 100f;
        try {
            if (elementJSON.getJSONObject(typeName).has("bgAlphaClicked")) {
                return (float) elementJSON.getJSONObject(typeName).getDouble("bgAlphaClicked");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getClickedBackgroundAlpha] failed to get bgAlphaClicked", e);
        }
        return 100f;
    }

    /**
     * An override of 0 or more wins, so 0 makes the background fully transparent. A negative
     * override falls back to bgAlpha, and then to 100.
     */
    public float getBackgroundAlpha() {
        if (mCustomBGAlpha >= 0) {
            return mCustomBGAlpha;
        }
        try {
            if (elementJSON.getJSONObject(typeName).has("bgAlpha")) {
                return (float) elementJSON.getJSONObject(typeName).getDouble("bgAlpha");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getBackgroundAlpha] failed to get bgAlpha", e);
        }
        return 100f;
    }

    /**
     * Pass a negative value to drop the override. The value is kept in memory only and is written
     * neither to the JSON nor to the parcel.
     */
    public void setBackgroundAlpha(float pAlpha) {
        mCustomBGAlpha = pAlpha;
    }

    /**
     * The override from setBGShade wins. Otherwise a new BGShadeVo is parsed on each call, and
     * null is returned when bgShade is absent or JSON null.
     */
    public BGShadeVo getBGShade() {
        if (mOverrideBgShade != null) {
            return mOverrideBgShade;
        }
        try {
            if (!elementJSON.getJSONObject(typeName).isNull("bgShade")) {
                return new BGShadeVo(elementJSON.getJSONObject(typeName).getJSONObject("bgShade"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getBGShade] failed to get bgShade", e);
        }
        return null;
    }

    /**
     * Passing null restores the shade read from JSON.
     */
    public void setBGShade(BGShadeVo mOverrideBgShade) {
        this.mOverrideBgShade = mOverrideBgShade;
    }

    /**
     * Builds a new BGShadeVo from bgShadeClicked on every call, and it has no override field. It
     * returns null when the key is absent or JSON null.
     */
    public BGShadeVo getClickedBGShade() {
        try {
            if (!elementJSON.getJSONObject(typeName).isNull("bgShadeClicked")) {
                return new BGShadeVo(elementJSON.getJSONObject(typeName).getJSONObject("bgShadeClicked"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getClickedBGShade] failed to get bgShadeClicked", e);
        }
        return null;
    }

    /**
     * The JSON radius is halved, so radius 20 gives 10. An override above -1 is returned
     * unchanged, without halving.
     */
    public float getCornerRadius() {
        if (mCustomRadius > -1) {
            return mCustomRadius;
        }
        try {
            if (elementJSON.getJSONObject(typeName).has("radius")) {
                return (float) elementJSON.getJSONObject(typeName).getDouble("radius") / 2f;
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getCornerRadius] failed to get radius", e);
        }
        return 0;
    }

    public void setCornerRadius(float pR) {
        mCustomRadius = pR;
    }

    /**
     * Sets the override back to -1 so the JSON-derived radius applies again.
     */
    public void reserCornerRadius() {
        mCustomRadius = -1;
    }

    /**
     * Returns gray when clickColor is absent or JSON null.
     */
    public int getClickColor() {
        try {
            JSONObject pJson = elementJSON.getJSONObject(typeName);
            if (pJson.has("clickColor") && !pJson.isNull("clickColor"))
                return Color.parseColor(pJson.getString("clickColor"));
        } catch (JSONException e) {
            Log.e(TAG, "[getClickColor] failed to get clickColor", e);
        }
        return Color.GRAY;
    }

    /**
     * Converts a percent to a 0 to 255 alpha with truncation: 100 gives 255, 40 gives 102, and 33
     * gives (int)84.15 = 84. An absent key gives 255.
     */
    public int getClickAlpha() {
        try {
            if (elementJSON.getJSONObject(typeName).has("clickColorAlpha")) {
                return (int) (255 * (elementJSON.getJSONObject(typeName).getDouble("clickColorAlpha") / 100.0));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getClickAlpha] failed to get clickColorAlpha", e);
        }
        return 255;
    }

    public boolean clickColorIsEnabled() {
        try {
            if (elementJSON.getJSONObject(typeName).has("clickColorEnabled") && elementJSON.getJSONObject(typeName).getBoolean("clickColorEnabled")) {
                return true;
            }
        } catch (JSONException e) {
            Log.e(TAG, "[clickColorIsEnabled] failed to get clickColorEnabled", e);
        }
        return false;
    }

    /**
     * Reads borderEnabled without a has check, so when the key is missing getBoolean throws, and
     * that is logged before returning false. A true value returns true, and anything else gives
     * false.
     */
    public boolean hasBorder() {
        try {
            if (elementJSON.getJSONObject(typeName).getBoolean("borderEnabled")) {
                return elementJSON.getJSONObject(typeName).getBoolean("borderEnabled");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[hasBorder] failed to get borderEnabled", e);
        }
        return false;
    }

    /**
     * Computed once and cached in mBorderColor: borderColor with its alpha replaced by
     * borderAlpha, or opaque black when borderColor is absent. Later JSON changes are not seen
     * until resetColor clears the cache.
     */
    public int getBorderColor() {
        if (mBorderColor != null) {
            return mBorderColor;
        }

        try {
            JSONObject pJson = elementJSON.getJSONObject(typeName);
            if (pJson.has("borderColor") && !pJson.isNull("borderColor")) {
                int color = Color.parseColor(pJson.getString("borderColor"));

                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                // Example: borderColor "#0000FF" with borderAlpha 50 caches blue with alpha 127.
                mBorderColor = Color.HSVToColor(getAlphaBorder(), hsv);
                return mBorderColor;
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getBorderColor] failed to get borderColor", e);
        }
        // The black fallback is cached too, so a missing borderColor is not looked up again until
        // resetColor.
        mBorderColor = Color.BLACK;
        return mBorderColor;
    }

    public void resetColor() {
        mBorderColor = null;
    }

    /**
     * Overrides the cached color until resetColor is called.
     */
    public void setBorderColor(int pColor) {
        mBorderColor = pColor;
    }

    /**
     * Uses the same percent-to-byte conversion as getClickAlpha, with 255 when borderAlpha is
     * absent.
     */
    private int getAlphaBorder() {
        try {
            if (elementJSON.getJSONObject(typeName).has("borderAlpha")) {
                return (int) (255 * (elementJSON.getJSONObject(typeName).getDouble("borderAlpha") / 100.0));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getAlphaBorder] failed to get borderAlpha", e);
        }
        return 255;
    }

    /**
     * Returns 0 whenever hasBorder is false. With a border, it returns borderSize, or 1 when the
     * size is absent.
     */
    public int getBorderWidth() {
        try {
            if (hasBorder()) {
                if (elementJSON.getJSONObject(typeName).has("borderSize")) {
                    return elementJSON.getJSONObject(typeName).getInt("borderSize");
                } else {
                    return 1;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getBorderWidth] failed to get borderSize", e);
        }
        return 0;
    }

    /**
     * Returns 1 when iconAlign is absent.
     */
    public int getIconAlign() {
        try {
            if (elementJSON.getJSONObject(typeName).has("iconAlign")) {
                return elementJSON.getJSONObject(typeName).getInt("iconAlign");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getIconAlign] failed to get iconAlign", e);
        }
        return 1;
    }

    /**
     * Returns null, not an empty string, when title is absent or JSON null.
     */
    public String getTitle() {
        try {
            JSONObject pJson = elementJSON.getJSONObject(typeName);
            if (pJson.has("title") && !pJson.isNull("title")) {
                return elementJSON.getJSONObject(typeName).getString("title");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getTitle] failed to get title", e);
        }
        return null;
    }

    /**
     * Writes the title into the JSON, so getTitle, toString and writeToParcel all reflect it.
     */
    public void setTitle(String pValue) {
        try {
            if (elementJSON.getJSONObject(typeName) != null) {
                elementJSON.getJSONObject(typeName).put("title", pValue);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setTitle] failed to set title : " + pValue, e);
        }
    }

    /**
     * Returns the live JSON, so changes made through it are seen by every getter here and by
     * toString and writeToParcel.
     */
    public JSONObject getElementJSON() {
        return elementJSON;
    }

    /**
     * Unlike the getters, this lets the JSONException escape when the properties object is
     * missing.
     */
    public JSONObject getPropertiesJSON() throws JSONException {
        return getElementJSON().getJSONObject(typeName);
    }

    public boolean isRequired() {
        try {
            if (elementJSON.getJSONObject(typeName).has("required")) {
                return elementJSON.getJSONObject(typeName).getBoolean("required");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[isRequired] failed to get required ", e);
        }
        return false;
    }

    /**
     * Set once by the constructor from labelPath or contentPath. It is null when neither key
     * exists.
     */
    public ContentPathVo getLabelPath() {
        return labelPath;
    }

    public ContentPathVo getValuePath() {
        return valuePath;
    }

    public String getVisibilityPath() {
        return visibilityPath;
    }

    /**
     * Returns the live locales object, or null when absent.
     */
    public JSONObject getLocales() {
        try {
            if (elementJSON.getJSONObject(typeName).has("locales")) {
                return elementJSON.getJSONObject(typeName).getJSONObject("locales");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getLocales] failed to get locales ", e);
        }
        return null;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Returns null when the JSON has no customClass.
     */
    public String getCustomClass() {
        return customClass;
    }

    public enum Protocol {
        ;
    }
}
