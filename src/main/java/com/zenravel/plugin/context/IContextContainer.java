package com.zenravel.plugin.context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

/**
 * A store of context variable values for one scope (view, cell, script, application, persistent,
 * plugin). Values are found by the variable's definition.
 */
public interface IContextContainer {

    Object getValueInVariable(IMobyContext context, VariableDefinitionVo definition);

    /**
     * @return true when the value was stored
     */
    boolean putValueInVariable(IMobyContext context, Object value, VariableDefinitionVo definition);

    void clearValueInVariable(IMobyContext context, VariableDefinitionVo definition);

    void clearAll(IMobyContext context);
}
