package com.zenravel.core.network;

import com.zenravel.client.android.mobyk.activity.SimpleActivityDelegate;
import com.zenravel.core.network.manager.MobyServiceManager;

/**
 * Activity delegate of the network plugin: points the platform services at the API of the
 * selected server when the activity is created.
 */
public class CoreNetworkDelegate extends SimpleActivityDelegate {

    @Override
    public void onCreate() {
        super.onCreate();
        MobyServiceManager.initialize(getContext());
    }
}
