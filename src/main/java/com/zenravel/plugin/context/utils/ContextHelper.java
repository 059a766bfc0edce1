package com.zenravel.plugin.context.utils;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Item operations on collection variables. A collection is stored as a map of its entities keyed
 * by the content of the definition's entity key (a list read from a container is keyed the same
 * way); the updated map is written back to the container.
 */
public class ContextHelper {

    private ContextHelper() {
    }

    /**
     * Adds the entity to the collection, replacing an item with the same key.
     *
     * @return false when value is not an entity, has no key, or the container refuses the map
     */
    public static boolean putItem(IMobyContext context, Object value, IContextContainer container, VariableDefinitionVo variable) {
        if (!(value instanceof IEntity)) {
            return false;
        }
        IEntity entity = (IEntity) value;
        String key = entity.getStringContentByAlias(variable.getDefinition().getEntityKey());
        if (key == null) {
            return false;
        }
        Map<String, IEntity> items = getItems(context, container, variable);
        items.put(key, entity);
        return container.putValueInVariable(context, items, variable);
    }

    /**
     * Removes from the collection the item given as an entity or as its key.
     */
    public static void clearItem(IMobyContext context, Object value, IContextContainer container, VariableDefinitionVo variable) {
        String key = null;
        if (value instanceof IEntity) {
            key = ((IEntity) value).getStringContentByAlias(variable.getDefinition().getEntityKey());
        } else if (value != null) {
            key = value.toString();
        }
        if (key != null) {
            Map<String, IEntity> items = getItems(context, container, variable);
            if (items.remove(key) != null) {
                container.putValueInVariable(context, items, variable);
            }
        }
    }

    /**
     * A copy of the items held by the variable, in their order; empty when it holds none.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, IEntity> getItems(IMobyContext context, IContextContainer container, VariableDefinitionVo variable) {
        Map<String, IEntity> items = new LinkedHashMap<String, IEntity>();
        Object current = container.getValueInVariable(context, variable);
        if (current instanceof Map) {
            items.putAll((Map<String, IEntity>) current);
        } else if (current instanceof List) {
            for (Object item : (List<Object>) current) {
                if (item instanceof IEntity) {
                    String key = ((IEntity) item).getStringContentByAlias(variable.getDefinition().getEntityKey());
                    if (key != null) {
                        items.put(key, (IEntity) item);
                    }
                }
            }
        }
        return items;
    }
}
