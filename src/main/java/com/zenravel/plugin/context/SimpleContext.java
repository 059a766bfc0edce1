package com.zenravel.plugin.context;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory container of one scope: values are kept by the variable's key. A clone holds its own
 * map of the same values, so later puts in one are not seen by the other.
 */
public class SimpleContext implements IContextContainer, Cloneable {

    private final ScopeTypeEnum scopeType;
    private HashMap<String, Object> values = new HashMap<String, Object>();

    public SimpleContext(ScopeTypeEnum scopeType) {
        this.scopeType = scopeType;
    }

    public ScopeTypeEnum getScopeType() {
        return scopeType;
    }

    @Override
    public Object getValueInVariable(IMobyContext context, VariableDefinitionVo definition) {
        return values.get(definition.getKey());
    }

    @Override
    public boolean putValueInVariable(IMobyContext context, Object value, VariableDefinitionVo definition) {
        values.put(definition.getKey(), value);
        return true;
    }

    @Override
    public void clearValueInVariable(IMobyContext context, VariableDefinitionVo definition) {
        values.remove(definition.getKey());
    }

    @Override
    public void clearAll(IMobyContext context) {
        values.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            SimpleContext copy = (SimpleContext) super.clone();
            copy.values = (HashMap<String, Object>) values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
