package com.zenravel.client.android.mobyk.object.action.instruction.context;

import com.zenravel.plugin.context.IContextContainer;

import java.util.Map;

/**
 * Data of one run of a context instruction, handed to PutInContextCommand and its sub-command: the
 * instruction, the value resolved from its operation, the script context and the event params.
 */
public class ContextInstructionParamsVo {

    private final ContextInstructionVo mDefinition;
    private Object mValueParams;
    private IContextContainer mScriptContext;
    private Map<String, Object> mEventParams;

    public ContextInstructionParamsVo(ContextInstructionVo definition) {
        mDefinition = definition;
    }

    public ContextInstructionVo getDefinition() {
        return mDefinition;
    }

    public Object getValueParams() {
        return mValueParams;
    }

    public void setValueParams(Object valueParams) {
        mValueParams = valueParams;
    }

    public IContextContainer getScriptContext() {
        return mScriptContext;
    }

    public void setScriptContext(IContextContainer scriptContext) {
        mScriptContext = scriptContext;
    }

    public Map<String, Object> getEventParams() {
        return mEventParams;
    }

    public void setEventParams(Map<String, Object> eventParams) {
        mEventParams = eventParams;
    }
}
