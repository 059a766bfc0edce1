package com.zenravel.core.data.utils;

import android.content.Context;

import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IAbstractContentAccessor;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes context variables by name, through the context accessor of a content
 * accessor (so each variable goes to the container of its scope).
 */
public class ContextUtils {

    private ContextUtils() {
    }

    /**
     * @return the raw value of the variable (an entity, a map of entities, a string, ...), or null
     * when it holds none
     * @throws ContextOperationException when no variable has this name
     */
    public static Object getValueInContext(IContentAccessor accessor, String name) throws ContextOperationException {
        IContextContentAccessor contextAccessor = accessor.getContextContentAccessor();
        VariableDefinitionVo definition = getDefinition(contextAccessor, name);
        Object value = contextAccessor.getValueInVariable(definition);
        // Entity values come wrapped in accessors
        if (value instanceof IAbstractContentAccessor) {
            value = ((IAbstractContentAccessor) value).getData();
        }
        return value;
    }

    /**
     * @return the entity held by the variable, or null when it holds none
     * @throws ContextOperationException when no variable has this name or it holds no entity
     */
    public static IEntity getEntityInContextByName(IContentAccessor accessor, String name) throws ContextOperationException {
        Object value = getValueInContext(accessor, name);
        if (value == null || value instanceof IEntity) {
            return (IEntity) value;
        }
        throw new ContextOperationException("Context variable " + name + " does not hold an entity");
    }

    /**
     * @return the entities of a collection variable, or null when it holds none
     * @throws ContextOperationException when no variable has this name or it holds no collection
     */
    @SuppressWarnings("unchecked")
    public static List<IEntity> getEntitiesInContextByName(IContentAccessor accessor, String name) throws ContextOperationException {
        Object value = getValueInContext(accessor, name);
        if (value == null) {
            return null;
        }
        if (value instanceof Map) {
            return new ArrayList<IEntity>(((Map<String, IEntity>) value).values());
        }
        if (value instanceof Collection) {
            return new ArrayList<IEntity>((Collection<IEntity>) value);
        }
        throw new ContextOperationException("Context variable " + name + " does not hold entities");
    }

    /**
     * @throws ContextOperationException when no variable has this name or the value is refused
     */
    public static void putInContext(IContentAccessor accessor, String name, Object value) throws ContextOperationException {
        IContextContentAccessor contextAccessor = accessor.getContextContentAccessor();
        VariableDefinitionVo definition = getDefinition(contextAccessor, name);
        if (!contextAccessor.putValueInVariable(value, definition)) {
            throw new ContextOperationException("Failed put in " + name);
        }
    }

    /**
     * Same as {@link #putInContext(IContentAccessor, String, Object)}; with notify, the update of
     * "context/&lt;name&gt;" is then broadcast.
     */
    public static void putInContext(Context context, IContentAccessor accessor, String name, Object value, boolean notify) throws ContextOperationException {
        putInContext(accessor, name, value);
        if (notify) {
            sendContextUpdatedNotification(context, "context/" + name);
        }
    }

    /**
     * Broadcasts the update of a context path (see ContextProxy.STATE_CONTEXT_UPDATED). The path
     * is sent absolute: "context/cart" goes as "/context/cart", the form the receivers compare.
     */
    public static void sendContextUpdatedNotification(Context context, String path) {
        ContextProxy.sendContextUpdatedNotification(context, path.startsWith("/") ? path : "/" + path);
    }

    private static VariableDefinitionVo getDefinition(IContextContentAccessor contextAccessor, String name) throws ContextOperationException {
        VariableDefinitionVo definition = contextAccessor.getVariableDefinitionByName(name);
        if (definition == null) {
            throw new ContextOperationException("Unknown context variable " + name);
        }
        return definition;
    }
}
