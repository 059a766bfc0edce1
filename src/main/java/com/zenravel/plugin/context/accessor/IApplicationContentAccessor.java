package com.zenravel.plugin.context.accessor;

/**
 * Accessor of the application's own values (path root "app").
 */
public interface IApplicationContentAccessor extends IAbstractContentAccessor {

    /**
     * @param key the path segment after the root
     * @return the value named by key, or null when there is none
     */
    Object getValue(String key);

    /**
     * @return the uuid that identifies this installation
     */
    Object getUniqueIdentifier();
}
