package com.zenravel.client.android.mobyk.object.action.instruction.context;

import com.zenravel.plugin.context.ContextOperationType;
import com.zenravel.plugin.path.parser.PathParser;

/**
 * Operation of a context instruction. Its type picks the MBVCoreData sub-command, and its value,
 * resolved before the command runs, becomes the value params of the instruction.
 */
public interface IContextOperation {

    ContextOperationType getOperationType();

    /**
     * Resolves the value this operation puts in the variable, through the given parser.
     */
    Object getValue(PathParser pathParser);
}
