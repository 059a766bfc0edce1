package com.zenravel.plugin.context.accessor;

/**
 * Accessor of the signed-in user's profile (path root "user").
 */
public interface IUserContentAccessor extends IAbstractContentAccessor {

    /**
     * @param key the path segment after the root
     * @return the value named by key, or null when there is none
     */
    Object getValue(String key);
}
