package com.zenravel.client.android.mobyk.factory;

/**
 * Receives an object that a factory builds asynchronously.
 */
public interface FactoryListener {

    void objectIsConstruct(Object object);
}
