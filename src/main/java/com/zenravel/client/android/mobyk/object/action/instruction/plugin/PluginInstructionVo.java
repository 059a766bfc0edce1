/*
 * Builds a plugin-call instruction from a JSON object and exposes it through the instruction and
 * subscriber interfaces. The constructor reads every field once: uid and label are required, while
 * exit, customClass and locales are optional. The operation string is split into a plugin id and
 * an operation name, triggers are grouped by event name into macro script lists, and each entry of
 * values becomes either a selector or a content path. Any JSONException raised while parsing is
 * rethrown as a MobyKException, so a caller gets a fully built object or none. After construction
 * the getters only return the stored state.
 */
package com.zenravel.client.android.mobyk.object.action.instruction.plugin;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.action.instruction.IInstruction;
import com.zenravel.client.android.mobyk.object.action.instruction.InstructionTypeEnum;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.ISelector;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.client.android.mobyk.services.action.ActionFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vo permettant de stcoker tout ce qui est relatif à l'appel d'un plugin (structuration pour le plugin system)
 */
public class PluginInstructionVo implements IInstruction, ISubscriber {

    private String mUid;
    private String mCustomClass;
    private boolean mExit;
    private String mLabel;

    private String mOperation;
    private String mPluginId;

    private JSONObject mLocales;

    private HashMap<String, ISelector> mValuesSelector;
    private HashMap<String, ContentPathVo> mValuesPath;
    private HashMap<String, List<MacroScriptVo>> mTriggers;

    public PluginInstructionVo(JSONObject pluginInstructionJsonObject) throws MobyKException {
        try {
            // uid and label are read with getString, so a missing value throws and stops
            // construction.
            mUid = pluginInstructionJsonObject.getString("uid");

            if(pluginInstructionJsonObject.has("customClass")){
                mCustomClass = pluginInstructionJsonObject.getString("customClass");
            }

            // isNull is true both for a missing key and for an explicit null, so in either case
            // mExit stays false and the instruction is not final.
            if (!pluginInstructionJsonObject.isNull("exit")) {
                mExit = pluginInstructionJsonObject.getBoolean("exit");
            }
            mLabel = pluginInstructionJsonObject.getString("label");
            if (pluginInstructionJsonObject.has("locales"))
                mLocales = pluginInstructionJsonObject.getJSONObject("locales");

            // Operation : "pluginId.operation" ou "operation"
            if (pluginInstructionJsonObject.has("operation")) {
                String operation = pluginInstructionJsonObject.getString("operation");
                // The dot is escaped because split takes a regex. For example, "maps.open" gives
                // plugin id "maps" and operation "open", and "open" alone gives a null plugin id;
                // with "a.b.c" only "a" and "b" are kept.
                String[] operations = operation.split("\\.");
                if(operations.length>1){
                    mPluginId=operations[0];
                    mOperation=operations[1];
                }else{
                    mPluginId=null;
                    mOperation=operations[0];
                }
            }

            // Chargement des triggers
            mTriggers = new HashMap<>();
            if (pluginInstructionJsonObject.has("triggers")) {
                JSONObject triggers = pluginInstructionJsonObject.getJSONObject("triggers");
                Iterator<String> it = triggers.keys();
                while (it.hasNext()) {
                    String triggerEvent = it.next();
                    // Entries keyed by the NONE event value are skipped, so no trigger list is
                    // stored for them.
                    if (!triggerEvent.equals(EventTypeEnum.NONE.getValue())) {
                        mTriggers.put(triggerEvent, MacroScriptVo.generateTriggetEventList(triggers.getJSONArray(triggerEvent)));
                    }
                }
            }

            // Chargement des values paramètrées => selecteurs si "type" présent, sinon ContentPathVo
            mValuesPath = new HashMap<String, ContentPathVo>();
            mValuesSelector = new HashMap<String, ISelector>();
            if (pluginInstructionJsonObject.has("values")) {
                JSONObject values = pluginInstructionJsonObject.getJSONObject("values");
                Iterator<String> it = values.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject value = values.getJSONObject(key);
                    // A value object that carries a "type" key is turned into a selector by the
                    // factory, and any other object is parsed as a content path. Each value must
                    // be a JSON object, otherwise getJSONObject throws.
                    if(value.has("type")){
                        mValuesSelector.put(key, ActionFactory.generateSelector(value));
                    }else{
                        mValuesPath.put(key, new ContentPathVo(values.getJSONObject(key)));
                    }

                }
            }

        } catch (JSONException e) {
            // The JSONException is kept as the cause and its message is reused.
            throw new MobyKException(e.getMessage(), e);
        }
    }

    @Override
    public boolean isFinalInstruction() {
        return mExit;
    }

    @Override
    public InstructionTypeEnum getInstructionType() {
        return InstructionTypeEnum.PLUGIN;
    }

    @Override
    public List<Integer> getWaitingMobytFieldsId() {
        // Plugin instructions declare no waiting field ids, and null is returned rather than an
        // empty list.
        return null;
    }

    @Override
    public JSONObject getLocales() {
        return mLocales;
    }

    @Override
    public String getInstructionLabel() {
        return mLabel;
    }

    @Override
    public String getCustomClass() {
        return mCustomClass;
    }

    @Override
    public String getSubscriberId() {
        return mUid;
    }

    /**
     * Prefixes the parsed operation name, so "open" becomes "commands/open".
     */
    public String getOperation() {
        return "commands/"+mOperation;
    }
    public String getPluginId() {
        return mPluginId;
    }

    public HashMap<String, ContentPathVo> getValuesPath() {
        return mValuesPath;
    }

    public HashMap<String, List<MacroScriptVo>> getTriggers() {
        return mTriggers;
    }

}
