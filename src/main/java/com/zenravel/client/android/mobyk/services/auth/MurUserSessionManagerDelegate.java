package com.zenravel.client.android.mobyk.services.auth;

/**
 * Told by MurUserSessionManager when a session id is registered and before it is removed.
 */
public interface MurUserSessionManagerDelegate {

    void ssidIdUpdated(String id);

    /**
     * Called while the session id is still set.
     */
    void ssidWillBeRemoved(String id);
}
