package com.zenravel.client.android.mobyk.object.action.instruction;

import java.util.List;

import org.json.JSONObject;

/**
 * One step of a script (MacroScriptVo). EventReceiverCommand runs it through the parser named by
 * its instruction type, and stops the script after it when it is final.
 */
public interface IInstruction {

    InstructionTypeEnum getInstructionType();

    /**
     * True when the script must stop after this instruction.
     */
    boolean isFinalInstruction();

    List<Integer> getWaitingMobytFieldsId();

    JSONObject getLocales();

    String getInstructionLabel();

    String getCustomClass();
}
