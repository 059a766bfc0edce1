package com.zenravel.plugin.ordermanager;

import com.zenravel.client.android.mobyk.plugin.Plugin;

/**
 * Plugin Order manager.
 * Lets a restaurant's staff list the orders by status, open one, move it on or cancel it. Its
 * commands read their settings and the shop server's address from the "mbv_foodmarket" plugin.
 */
public class OrderManagerPlugin extends Plugin {

    @Override
    public Class getActivityDelegate() {
        return null;
    }
}
