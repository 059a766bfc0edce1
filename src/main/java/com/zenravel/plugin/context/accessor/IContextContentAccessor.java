package com.zenravel.plugin.context.accessor;

import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

/**
 * Reads and writes context variables, each in the container of its scope.
 */
public interface IContextContentAccessor extends IAbstractContentAccessor {

    VariableDefinitionVo getVariableDefinitionByPath(String path);

    VariableDefinitionVo getVariableDefinitionByName(String name);

    Object getValueInVariable(VariableDefinitionVo variable);

    boolean putValueInVariable(Object value, VariableDefinitionVo variable);

    void clearValueInVariable(VariableDefinitionVo variable);

    boolean putValueByName(String value, String name);

    boolean putValueByPath(Object value, String path);

    /**
     * Adds an item to a collection variable.
     */
    boolean putItem(Object value, VariableDefinitionVo variable);

    /**
     * Removes an item from a collection variable.
     */
    void clearItem(Object value, VariableDefinitionVo variable);

    void setScriptContainer(IContextContainer scriptContext);
}
