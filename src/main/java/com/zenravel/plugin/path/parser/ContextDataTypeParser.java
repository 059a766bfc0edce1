/*
 * Resolves one path segment against a context accessor by treating the segment as a variable name.
 * The variable's value is returned as it is, unless it is an entities accessor, in which case
 * EntitiesDataTypeParser resolves it further.
 */
package com.zenravel.plugin.path.parser;

import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.accessor.IEntitiesContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

public class ContextDataTypeParser implements IDataTypeParser {
    @Override
    public Object getData(Object source, String path) {
        if (source instanceof IContextContentAccessor) {
            IContextContentAccessor ctxContentAccessor = (IContextContentAccessor) source;
            VariableDefinitionVo variableDefinitionVo = ctxContentAccessor.
                    getVariableDefinitionByName(path);
            if(variableDefinitionVo != null) {
                Object variableData = ctxContentAccessor.getValueInVariable(variableDefinitionVo);
                if(variableData instanceof IEntitiesContentAccessor) {
                    EntitiesDataTypeParser dataTypeParser = new EntitiesDataTypeParser();
                    // The variable key in the segment is swapped for "entities" so that
                    // EntitiesDataTypeParser's fixed cases can match; e.g. with key "list", the
                    // segment "list[@first]" becomes "entities[@first]".
                    String newpath = path.replace(variableDefinitionVo.getKey(), "entities");
                    return dataTypeParser.getData(variableData, newpath);
                } else {
                    return variableData;
                }
            }
        }
        // Null for a source that is not a context accessor or for an unknown variable name;
        // PathParser.parse then logs each remaining segment as missing.
        return null;
    }
}
