package com.zenravel.plugin.context.accessor;

/**
 * Accessor of the static (translated) values (path root "static").
 */
public interface IStaticContentAccessor extends IAbstractContentAccessor {

    /**
     * @param key the path segment after the root
     * @return the value named by key, or null when there is none
     */
    Object getValue(String key);
}
