package com.zenravel.client.android.mobyk.object.action.event;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.IInstruction;
import com.zenravel.client.android.mobyk.services.action.ActionFactory;
import com.zenravel.plugin.condition.model.ConditionVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One block of a script, as run by EventReceiverCommand: when its condition holds (or it has
 * none) its instructions run, otherwise its onFailed instructions.
 * JSON of a block (a trigger is an array of blocks):
 * {"label": "...", "condition": {ConditionVo} (optional),
 *  "instructions": [{"action"|"context"|"view"|"plugin": {...}}, ...],
 *  "onFailed": [same form] (optional)}
 */
public class MacroScriptVo {

    private String label;
    private ConditionVo condition;
    private List<IInstruction> instructions;
    private List<IInstruction> onFailed;

    public MacroScriptVo(JSONObject json) throws MobyKException {
        try {
            if (json.has("label")) {
                label = json.getString("label");
            }
            if (!json.isNull("condition")) {
                condition = new ConditionVo(json.getJSONObject("condition"));
            }
            // A block without instructions runs nothing when its condition holds.
            if (!json.isNull("instructions")) {
                instructions = ActionFactory.generateInstructions(json.getJSONArray("instructions"));
            } else {
                instructions = new ArrayList<>();
            }
            if (!json.isNull("onFailed")) {
                onFailed = ActionFactory.generateInstructions(json.getJSONArray("onFailed"));
            }
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
    }

    /**
     * Builds the blocks of one trigger, in array order.
     */
    public static List<MacroScriptVo> generateTriggetEventList(JSONArray array) throws MobyKException {
        List<MacroScriptVo> result = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                result.add(new MacroScriptVo(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
        return result;
    }

    public String getLabel() {
        return label;
    }

    public ConditionVo getCondition() {
        return condition;
    }

    public List<IInstruction> getInstructions() {
        return instructions;
    }

    public List<IInstruction> getOnFailed() {
        return onFailed;
    }
}
