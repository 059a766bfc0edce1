package com.zenravel.client.android.mobyk.object.action.instruction;

/**
 * Kind of an instruction. The parser name is the wrapper key of the instruction in the script JSON
 * and the case EventReceiverCommand switches on.
 */
public enum InstructionTypeEnum {

    ACTION("action"),
    PLUGIN("plugin"),
    VIEW("view"),
    CONTEXT("context");

    private final String parser;

    InstructionTypeEnum(String parser) {
        this.parser = parser;
    }

    public String getParser() {
        return parser;
    }
}
