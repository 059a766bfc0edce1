package com.zenravel.client.android.mobyk.object.action.instruction.view;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.IInstruction;
import com.zenravel.client.android.mobyk.object.action.instruction.InstructionTypeEnum;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.ISelector;
import com.zenravel.client.android.mobyk.services.action.ActionFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instruction that changes views (run by ViewActionCommand: selector, then operation).
 * JSON (the value of the "view" wrapper key): {"label" (optional), "customClass" (optional),
 * "exit" (optional, default false), "locales" (optional), "selector" (optional, see
 * ActionFactory.generateSelector): {...}, "operation": "core.view.<op>", plus the keys of the
 * operation itself (see the *OperationVo classes)}.
 */
public class ViewInstructionVo implements IInstruction {

    private String mLabel;
    private String mCustomClass;
    private boolean mExit;
    private JSONObject mLocales;

    private ISelector mSelector;
    private IViewOperation mOperation;

    public ViewInstructionVo(JSONObject json) throws MobyKException {
        try {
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

            // No selector for operations on the body or a module (refreshDisplay, backgrounds)
            if (json.has("selector")) {
                mSelector = ActionFactory.generateSelector(json);
            }
            // The operation keys sit beside the instruction keys
            mOperation = ActionFactory.generateViewOperation(json);
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
    }

    @Override
    public InstructionTypeEnum getInstructionType() {
        return InstructionTypeEnum.VIEW;
    }

    @Override
    public boolean isFinalInstruction() {
        return mExit;
    }

    @Override
    public List<Integer> getWaitingMobytFieldsId() {
        // Like plugin instructions, a view instruction waits on no fields.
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

    public ISelector getSelector() {
        return mSelector;
    }

    public IViewOperation getOperation() {
        return mOperation;
    }
}
