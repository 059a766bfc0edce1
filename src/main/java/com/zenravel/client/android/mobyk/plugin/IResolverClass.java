package com.zenravel.client.android.mobyk.plugin;

/**
 * Resolves the class registered by a plugin under an alias. Both methods return null when the
 * plugin or the alias is unknown.
 */
public interface IResolverClass {

    Object getCustomObject(String cssPlugin, String csClass);

    Class getCustomClass(String cssPlugin, String csClass);
}
