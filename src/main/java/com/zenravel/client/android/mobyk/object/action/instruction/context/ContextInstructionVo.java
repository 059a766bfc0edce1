package com.zenravel.client.android.mobyk.object.action.instruction.context;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.action.instruction.IInstruction;
import com.zenravel.client.android.mobyk.object.action.instruction.InstructionTypeEnum;
import com.zenravel.client.android.mobyk.services.action.ActionFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instruction that changes a context variable (run by PutInContextCommand).
 * JSON (the value of the "context" wrapper key): {"uid", "label", "customClass" (optional),
 * "exit" (optional, default false), "locales" (optional), "variablePath": "context/<key>",
 * "triggers" (optional): {eventName: [macro script...]}, "operation": "<type>", plus the keys of
 * the operation itself (see ActionFactory.generateContextOperation and the *OperationVo classes)}.
 */
public class ContextInstructionVo implements IInstruction, ISubscriber {

    private String mUid;
    private String mLabel;
    private String mCustomClass;
    private boolean mExit;
    private JSONObject mLocales;

    private String mVariablePath;
    private IContextOperation mOperation;
    private Map<String, List<MacroScriptVo>> mTriggers;

    public ContextInstructionVo(JSONObject json) throws MobyKException {
        try {
            mUid = json.getString("uid");
            if (json.has("label")) {
                mLabel = json.getString("label");
            }
            if (json.has("customClass")) {
                mCustomClass = json.getString("customClass");
            }
            if (!json.isNull("exit")) {
                mExit = json.getBoolean("exit");
            }
            if (json.has("locales")) {
                mLocales = json.getJSONObject("locales");
            }

            mVariablePath = json.getString("variablePath");

            // Triggers (onSuccess / onFail of the operation); the NONE event is dropped
            mTriggers = new HashMap<>();
            if (json.has("triggers")) {
                JSONObject triggers = json.getJSONObject("triggers");
                Iterator<String> it = triggers.keys();
                while (it.hasNext()) {
                    String triggerEvent = it.next();
                    if (!triggerEvent.equals(EventTypeEnum.NONE.getValue())) {
                        mTriggers.put(triggerEvent, MacroScriptVo.generateTriggetEventList(triggers.getJSONArray(triggerEvent)));
                    }
                }
            }

            // The operation keys sit beside the instruction keys
            mOperation = ActionFactory.generateContextOperation(json);
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
    }

    @Override
    public InstructionTypeEnum getInstructionType() {
        return InstructionTypeEnum.CONTEXT;
    }

    @Override
    public boolean isFinalInstruction() {
        return mExit;
    }

    @Override
    public List<Integer> getWaitingMobytFieldsId() {
        // Like plugin instructions, a context instruction waits on no fields.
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

    public String getVariablePath() {
        return mVariablePath;
    }

    public IContextOperation getOperation() {
        return mOperation;
    }

    public Map<String, List<MacroScriptVo>> getTriggers() {
        return mTriggers;
    }
}
