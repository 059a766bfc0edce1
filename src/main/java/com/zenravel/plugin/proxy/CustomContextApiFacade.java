/*
 * Keeps one shared map from proxy name to proxy, created on first use. Every access is
 * synchronized on that one instance, so proxies can be registered, looked up and removed from any
 * thread.
 */
package com.zenravel.plugin.proxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Application-wide registry of the proxies, keyed by their name.
 */
public class CustomContextApiFacade {

    private static CustomContextApiFacade instance;

    private final Map<String, BaseProxy> proxies = new HashMap<String, BaseProxy>();

    private CustomContextApiFacade() {
    }

    public static synchronized CustomContextApiFacade getInstance() {
        if (instance == null) {
            instance = new CustomContextApiFacade();
        }
        return instance;
    }

    public synchronized void registerProxy(BaseProxy proxy) {
        // A proxy registered under a name already in use replaces the earlier one.
        proxies.put(proxy.getName(), proxy);
    }

    public synchronized BaseProxy retrieveProxy(String name) {
        return proxies.get(name);
    }

    public synchronized BaseProxy removeProxy(String name) {
        return proxies.remove(name);
    }
}
