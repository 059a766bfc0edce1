package com.zenravel.client.android.mobyk.object.modules;

import android.graphics.Color;
import android.util.Log;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.action.instruction.IInstruction;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module model backed by the JSON it was built from: {"module": {"@attributes": {"uid", "type"},
 * "elements": [{"element": {...}}, ...], "triggers": {...}, "tags": [...], ...}}. Elements, tags
 * and triggers are built once by the constructor; the other getters read the live "module" object
 * on each call and return a default when a key is absent.
 */
public abstract class ModuleVo implements ISubscriber {

    private static final String TAG = "ModuleVo";

    protected JSONObject jsonObjet;
    protected List<String> tags;
    protected HashMap<String, List<MacroScriptVo>> triggers;
    protected List<ElementVo> elements;
    protected ContentPathVo headerContentPath = null;
    private String skinPath = null;

    /**
     * A missing "module" object, or a mistyped "tags", "triggers" or "elements", throws
     * MobyKException. Elements the factory cannot build are skipped. Elements are kept sorted by z.
     */
    public ModuleVo(JSONObject jsonObjet) throws MobyKException {
        this.jsonObjet = jsonObjet;
        try {
            JSONObject module = jsonObjet.getJSONObject("module");

            tags = new ArrayList<>();
            if (module.has("tags")) {
                JSONArray tagsJSON = module.getJSONArray("tags");
                for (int i = 0; i < tagsJSON.length(); i++) {
                    tags.add(tagsJSON.getString(i));
                }
            }

            // Same rule as the elements: triggers stays null without a "triggers" key, and NONE
            // triggers are dropped.
            if (module.has("triggers")) {
                triggers = new HashMap<>();
                JSONObject macroJSON = module.getJSONObject("triggers");
                Iterator<String> triggerKeys = macroJSON.keys();
                while (triggerKeys.hasNext()) {
                    String trigger = triggerKeys.next();
                    if (!trigger.equals(EventTypeEnum.NONE.getValue())) {
                        triggers.put(trigger, MacroScriptVo.generateTriggetEventList(macroJSON.getJSONArray(trigger)));
                    }
                }
            }

            if (module.has("headerContentPath")) {
                headerContentPath = new ContentPathVo(module.getJSONObject("headerContentPath"));
            }

            elements = new ArrayList<>();
            if (module.has("elements")) {
                JSONArray elementsJSON = module.getJSONArray("elements");
                for (int i = 0; i < elementsJSON.length(); i++) {
                    ElementVo element = buildElement(elementsJSON.getJSONObject(i));
                    if (element != null) {
                        elements.add(element);
                    }
                }
                Collections.sort(elements);
            }
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
    }

    /**
     * Builds one element of the module; null skips it. The default goes through the component
     * factory, which picks the class from the element type.
     */
    protected ElementVo buildElement(JSONObject elementJSON) throws MobyKException {
        return ComponentFactory.getInstance().getElementVo(elementJSON);
    }

    @Deprecated
    public abstract ModuleType getType();

    /**
     * Whether the module holds elements to draw.
     */
    public abstract boolean containElement();

    public boolean isBodyModule() {
        return this instanceof BodyModuleVo;
    }

    @Override
    public String getSubscriberId() {
        return getUid();
    }

    public String getUid() {
        try {
            JSONObject attributes = jsonObjet.getJSONObject("module").getJSONObject("@attributes");
            if (attributes.has("uid") && !attributes.isNull("uid")) {
                return attributes.getString("uid");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getUid] failed to get module uid", e);
        }
        return null;
    }

    public List<ElementVo> getElements() {
        return elements;
    }

    public List<String> getTags() {
        return tags;
    }

    public HashMap<String, List<MacroScriptVo>> getTriggers() {
        return triggers;
    }

    public int getHeight() {
        try {
            if (jsonObjet.getJSONObject("module").has("height")) {
                return jsonObjet.getJSONObject("module").getInt("height");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getHeight] failed to get module height", e);
        }
        return 0;
    }

    public void setHeight(int height) {
        try {
            jsonObjet.getJSONObject("module").put("height", height);
        } catch (JSONException e) {
            Log.e(TAG, "[setHeight] failed to set module height : " + height, e);
        }
    }

    public String getCustomClass() {
        return getModuleString("customClass");
    }

    /**
     * The entity (family) whose data the module shows, e.g. "#12"; null for a static module.
     */
    public String getEntity() {
        return getModuleString("entity");
    }

    /**
     * Returns the live "locales" object, or null when absent.
     */
    public JSONObject getLocales() {
        try {
            if (jsonObjet.getJSONObject("module").has("locales")) {
                return jsonObjet.getJSONObject("module").getJSONObject("locales");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getLocales] failed to get module locales", e);
        }
        return null;
    }

    /**
     * True when the module gives a title for the header ("headerContentPath").
     */
    public boolean hasTitleHeader() {
        return headerContentPath != null;
    }

    public ContentPathVo getHeaderContentPath() {
        return headerContentPath;
    }

    /**
     * "bgcolor", "bgshade" or "bgskin"; empty when absent.
     */
    public String getBgType() {
        String bgType = getModuleString("bgType");
        return bgType != null ? bgType : "";
    }

    /**
     * "bgColor" with the "bgAlpha" percentage (0 to 100, default 100) as its alpha; transparent
     * when there is no colour.
     */
    public int getBackgroundColor() {
        String bgColor = getModuleString("bgColor");
        if (bgColor == null) {
            return Color.TRANSPARENT;
        }
        int color = Color.parseColor(bgColor);
        double alpha = jsonObjet.optJSONObject("module").optDouble("bgAlpha", 100);
        return Color.argb((int) (255 * (alpha / 100.0)), Color.red(color), Color.green(color), Color.blue(color));
    }

    public BGShadeVo getBGShade() {
        try {
            if (!jsonObjet.getJSONObject("module").isNull("bgShade")) {
                return new BGShadeVo(jsonObjet.getJSONObject("module").getJSONObject("bgShade"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getBGShade] failed to get module bgShade", e);
        }
        return null;
    }

    public int getSkinId() {
        try {
            if (jsonObjet.getJSONObject("module").has("bgSkin")) {
                return jsonObjet.getJSONObject("module").getInt("bgSkin");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getSkinId] failed to get module bgSkin", e);
        }
        return 0;
    }

    public String getSkinPath() {
        return skinPath;
    }

    public void setSkinPath(String skinPath) {
        this.skinPath = skinPath;
    }

    /**
     * True while the background is a skin whose file path has not been resolved yet.
     */
    public boolean skinNotComplete() {
        return "bgskin".equals(getBgType()) && getSkinId() > 0 && skinPath == null;
    }

    /**
     * Ids of the entity fields the module reads: those named by the element paths, by the
     * element and module scripts and by the header title path.
     */
    public Integer[] getWaitingMobytFieldsId() {
        Set<Integer> ids = new LinkedHashSet<>();
        if (headerContentPath != null) {
            ids.addAll(headerContentPath.getWaitingFieldsId());
        }
        addScriptFieldsId(ids, triggers);
        for (ElementVo element : elements) {
            if (element.getLabelPath() != null) {
                ids.addAll(element.getLabelPath().getWaitingFieldsId());
            }
            if (element.getValuePath() != null) {
                ids.addAll(element.getValuePath().getWaitingFieldsId());
            }
            addScriptFieldsId(ids, element.getTriggers());
        }
        return ids.toArray(new Integer[ids.size()]);
    }

    private void addScriptFieldsId(Set<Integer> ids, Map<String, List<MacroScriptVo>> scripts) {
        if (scripts == null) {
            return;
        }
        for (List<MacroScriptVo> macros : scripts.values()) {
            for (MacroScriptVo macro : macros) {
                addInstructionsFieldsId(ids, macro.getInstructions());
                addInstructionsFieldsId(ids, macro.getOnFailed());
            }
        }
    }

    private void addInstructionsFieldsId(Set<Integer> ids, List<IInstruction> instructions) {
        if (instructions != null) {
            for (IInstruction instruction : instructions) {
                if (instruction.getWaitingMobytFieldsId() != null) {
                    ids.addAll(instruction.getWaitingMobytFieldsId());
                }
            }
        }
    }

    /**
     * Ids of the owner profile fields to load with the entities, listed in "profileFields".
     */
    public Integer[] getWaitingProfileFieldsId() {
        List<Integer> ids = new ArrayList<>();
        JSONArray profileFields = jsonObjet.optJSONObject("module").optJSONArray("profileFields");
        if (profileFields != null) {
            for (int i = 0; i < profileFields.length(); i++) {
                ids.add(profileFields.optInt(i));
            }
        }
        return ids.toArray(new Integer[ids.size()]);
    }

    protected String getModuleString(String key) {
        try {
            JSONObject module = jsonObjet.getJSONObject("module");
            if (module.has(key) && !module.isNull(key)) {
                return module.getString(key);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getModuleString] failed to get module " + key, e);
        }
        return null;
    }
}
